/*
 * Editor-action handler for the login form.
 */
package app.auth;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import bd.notify.app.LoginActivity;

public final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    public final LoginActivity activity;

    public LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the keyboard's Done action starts login and returns true to consume the event. Any
        // other action returns false, so the default handling continues.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.attemptLogin();
            return true;
        }

        return false;
    }
}
