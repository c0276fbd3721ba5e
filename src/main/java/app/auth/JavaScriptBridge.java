/*
 * Object exposed to page JavaScript in the WebView. scanQr may be called off the UI thread, so it
 * posts UiRunnable(11, activity) to the UI thread instead of acting directly.
 */
package app.auth;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.tasks.UiRunnable;

import bd.notify.app.MainActivity;

public final class JavaScriptBridge {
    public final MainActivity activity;

    public JavaScriptBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public final void scanQr() {
        Activity activity = this.activity;
        activity.runOnUiThread(new UiRunnable(11, activity));
    }
}
