/*
 * Static session hooks; markLoggedIn logs a "login" event with no parameters through
 * AnalyticsUtils.
 */
package app.notify.util;

import android.content.Context;

/** Session events of the app. */
public final class SessionHelper {
    private SessionHelper() {
    }

    /** Records a sign-in with analytics, once its token is stored. */
    public static void markLoggedIn(Context context) {
        AnalyticsUtils.logEvent(context, "login");
    }
}
