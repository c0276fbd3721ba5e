/*
 * Opens the private "notifybd" SharedPreferences. Other classes read "token" and "after" straight
 * from sharedPreferences, and instances opened on the same name see the same data.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's "notifybd" preferences: token, name, lang, the feed cursor "after" and the server. */
public final class PreferenceStore {
    public static final String DEFAULT_SERVER = "https://app.service.example";
    public final SharedPreferences sharedPreferences;

    public PreferenceStore(Context context) {
        this.sharedPreferences = context.getSharedPreferences("notifybd", Context.MODE_PRIVATE);
    }

    /** The server's base URL: the "server" preference, else the default server. */
    public String getServerUrl() {
        // The default applies only while no "server" key is stored.
        return sharedPreferences.getString("server", DEFAULT_SERVER);
    }
}
