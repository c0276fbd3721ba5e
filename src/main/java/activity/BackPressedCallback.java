/*
 * Handles Back on the main screen: while the WebView has history, each press steps back a page;
 * otherwise the press is passed on to the activity's other handlers.
 */
package activity;

import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import bd.notify.app.MainActivity;

/** Back goes back in the WebView while it has history, else leaves the screen. */
public final class BackPressedCallback extends OnBackPressedCallback {
    public final MainActivity activity;
    public final int mode;

    public BackPressedCallback(MainActivity activity, int mode) {
        super(true);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void handleOnBackPressed() {
        WebView webView = activity.binding.webView;
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // Disabling first stops the dispatcher from calling this callback again, so the press
        // reaches the next handler. Re-enabling lets later presses reach the WebView.
        setEnabled(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        setEnabled(true);
    }
}
