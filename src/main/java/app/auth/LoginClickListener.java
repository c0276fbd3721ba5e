/*
 * One click handler shared by several LoginActivity controls. The mode passed in at construction
 * picks the action.
 */
package app.auth;

import app.notify.util.LocaleUtils;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import bd.notify.app.LoginActivity;

public final class LoginClickListener implements View.OnClickListener {
    public final int mode;
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override public final void onClick(View v) {
        LoginActivity activity = this.activity;
        // Mode 0 starts login, 1 opens the signup page in a browser, 2 saves "bn" as the language,
        // and any other mode saves "en".
        switch (mode) {
            case 0: {
                activity.attemptLogin();
                break;
            }

            case 1: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "context");
                // The server comes from the "server" key of the "notifybd" preferences. When the
                // key is absent a built-in default is used. "/signup" is appended to either to
                // form the page opened.
                String serverUrl = activity.getSharedPreferences("notifybd", 0).getString("server", null);

                if (serverUrl == null) {
                    serverUrl = "https://app.service.example";
                }

                Uri url = Uri.parse(serverUrl + "/signup");
                activity.startActivity(new Intent(Intent.ACTION_VIEW, url));
                break;
            }

            case 2: {
                LocaleUtils.saveLanguage(activity, "bn");
                break;
            }

            default: {
                LocaleUtils.saveLanguage(activity, "en");
                break;
            }
        }
    }
}
