/*
 * Holds the login screen's views for direct access: two text inputs, the login button, a progress
 * bar, the error text, bnButton, enButton and link. Every field is final and set once in the
 * constructor, so a binding always points at one inflated layout.
 */
package databinding;

import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/** The views of the login screen (layout activity_login). */
public final class LoginBinding {
    public final ScrollView root;
    public final TextInputEditText username;
    public final TextView errorText;
    public final TextView bnButton;
    public final TextView enButton;
    public final TextInputEditText password;
    public final ProgressBar progress;
    public final MaterialButton loginButton;
    public final TextView link;

    public LoginBinding(ScrollView root, TextInputEditText username, TextView errorText, TextView bnButton,
            TextView enButton, TextInputEditText password, ProgressBar progress, MaterialButton loginButton,
            TextView link) {
        this.root = root;
        this.username = username;
        this.errorText = errorText;
        this.bnButton = bnButton;
        this.enButton = enButton;
        this.password = password;
        this.progress = progress;
        this.loginButton = loginButton;
        this.link = link;
    }
}
