/*
 * Holds the main screen's views as fixed references. BackPressedCallback reads webView to step
 * back, and SessionClickListener hides errorLayout before reloading. root is the top-level
 * FrameLayout, and kind is stored as given.
 */
package app.binding;

import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.material.button.MaterialButton;

/** The views of the main screen (layout activity_main). */
public final class MainBinding {
    public final FrameLayout root;
    public final ProgressBar progressBar;
    public final LinearLayout errorLayout;
    public final MaterialButton button;
    public final WebView webView;
    public final int kind;

    public MainBinding(FrameLayout root, ProgressBar progressBar, LinearLayout errorLayout, MaterialButton button,
            WebView webView, int kind) {
        this.root = root;
        this.progressBar = progressBar;
        this.errorLayout = errorLayout;
        this.button = button;
        this.webView = webView;
        this.kind = kind;
    }
}
