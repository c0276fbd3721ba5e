/*
 * Drives the sign-in screen. onCreate inflates the layout, checks that every required view exists,
 * stores the views in a binding, and wires the buttons and the password field to listeners. It
 * then marks the Bengali or English toggle as selected from the stored language. attemptLogin
 * checks the typed username and password, shows an error through showError when either is empty,
 * and otherwise calls setLoading(true) and launches LoginCoroutine on the activity's lifecycle
 * scope. setLoading and showError are the only places that change the button, progress bar and
 * error text, and every method here reads the binding that onCreate sets.
 */
package bd.notify.app;

import kotlin.jvm.internal.Intrinsics;

import listeners.InsetsPaddingListener;

import kotlin.text.StringsKt;

import androidx.core.view.ViewCompat;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import app.auth.LoginClickListener;
import app.auth.LoginCoroutine;
import app.auth.LoginEditorActionListener;

import common.ViewBinds;
import androidx.core.view.WindowCompat;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import databinding.LoginBinding;

public final class LoginActivity extends AppCompatActivity {
    /**
     * Assigned once in onCreate, and only after every required view is found. Each method reads it
     * first and throws Kotlin's uninitialized-property exception named "b" if it is called before
     * that.
     */
    public LoginBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent, so the returned view is the layout's own root.
        // Later code casts it to ScrollView.
        View view = getLayoutInflater().inflate(2131427357, null, false);
        // Each required view is looked up in turn; the first missing one is reported by its resource name.
        int missingId = 2131230877;
        TextInputEditText username = (TextInputEditText) ViewBinds.findChildViewById(view, 2131230877);
        if (username != null) {
            missingId = 2131230878;
            // This TextInputLayout is looked up only to prove it exists. It is not kept in the
            // binding, and the password layout below is handled the same way.
            if ((TextInputLayout) ViewBinds.findChildViewById(view, 2131230878) != null) {
                missingId = 2131230884;
                TextView errorText = (TextView) ViewBinds.findChildViewById(view, 2131230884);
                if (errorText != null) {
                    missingId = 2131230934;
                    TextView bnButton = (TextView) ViewBinds.findChildViewById(view, 2131230934);
                    if (bnButton != null) {
                        missingId = 2131230935;
                        TextView enButton = (TextView) ViewBinds.findChildViewById(view, 2131230935);
                        if (enButton != null) {
                            missingId = 2131231046;
                            TextInputEditText password = (TextInputEditText) ViewBinds.findChildViewById(view, 2131231046);
                            if (password != null) {
                                missingId = 2131231047;
                                if ((TextInputLayout) ViewBinds.findChildViewById(view, 2131231047) != null) {
                                    missingId = 2131231057;
                                    ProgressBar progress = (ProgressBar) ViewBinds.findChildViewById(view, 2131231057);
                                    if (progress != null) {
                                        missingId = 2131231100;
                                        MaterialButton loginButton = (MaterialButton) ViewBinds.findChildViewById(view, 2131231100);
                                        if (loginButton != null) {
                                            missingId = 2131231101;
                                            TextView link = (TextView) ViewBinds.findChildViewById(view, 2131231101);
                                            if (link != null) {
                                                // The root view must be a ScrollView. A layout with
                                                // any other root type would fail this cast.
                                                ScrollView scrollView = (ScrollView) view;
                                                // The binding gets the root plus the nine child
                                                // views. The two text-input layouts checked above
                                                // are not passed in.
                                                this.binding = new LoginBinding(scrollView, username, errorText, bnButton,
                                                        enButton, password, progress, loginButton, link);
                                                setContentView(scrollView);
                                                LoginBinding binding = this.binding;
                                                if (binding == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("b");
                                                    binding = null;
                                                }
                                                ScrollView root = binding.root;
                                                Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                                                // Drawing behind the system bars is turned on here,
                                                // and the root's insets listener receives the bar
                                                // sizes when the window applies insets.
                                                WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
                                                ViewCompat.setOnApplyWindowInsetsListener(root, new InsetsPaddingListener(14));
                                                LoginBinding binding2 = this.binding;
                                                if (binding2 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("b");
                                                    binding2 = null;
                                                }
                                                // The login button and the language toggles share
                                                // LoginClickListener and are told apart only by the
                                                // integer passed with the activity (0 here, 1 for
                                                // the link, 2 and 3 for the toggles).
                                                binding2.loginButton.setOnClickListener(new LoginClickListener(this, 0));
                                                LoginBinding binding3 = this.binding;
                                                if (binding3 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("b");
                                                    binding3 = null;
                                                }
                                                // The password field's editor action, such as the
                                                // keyboard's done key, goes to its own listener
                                                // instead of the click listener.
                                                binding3.password.setOnEditorActionListener(new LoginEditorActionListener(this));
                                                LoginBinding binding4 = this.binding;
                                                if (binding4 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("b");
                                                    binding4 = null;
                                                }
                                                binding4.link.setOnClickListener(new LoginClickListener(this, 1));
                                                // The language is read from the private "notifybd"
                                                // preferences under "lang". A missing value falls
                                                // back to "en" before trimming.
                                                String string = getSharedPreferences("notifybd", 0).getString("lang", null);
                                                String fallback = "en";
                                                String trimmed = StringsKt.trim(string == null ? "en" : string).toString();
                                                String lowered;
                                                if (trimmed != null) {
                                                    lowered = trimmed.toLowerCase(Locale.ROOT);
                                                    Intrinsics.checkNotNullExpressionValue(lowered, "toLowerCase(...)");
                                                } else {
                                                    lowered = null;
                                                }
                                                // Only a stored value that trims and lower-cases to
                                                // "bn" selects Bengali. For example " BN " gives
                                                // "bn" and true, while "fr", "" or a missing value
                                                // give false.
                                                boolean isBengali = (Intrinsics.areEqual(lowered, "bn") ? "bn" : fallback).equals("bn");
                                                LoginBinding binding5 = this.binding;
                                                if (binding5 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("b");
                                                    binding5 = null;
                                                }
                                                // The two toggles take opposite selected states, so
                                                // exactly one of them shows as chosen.
                                                binding5.bnButton.setSelected(isBengali);
                                                LoginBinding binding6 = this.binding;
                                                if (binding6 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("b");
                                                    binding6 = null;
                                                }
                                                binding6.enButton.setSelected(!isBengali);
                                                LoginBinding binding7 = this.binding;
                                                if (binding7 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("b");
                                                    binding7 = null;
                                                }
                                                binding7.bnButton.setOnClickListener(new LoginClickListener(this, 2));
                                                LoginBinding binding8 = this.binding;
                                                if (binding8 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("b");
                                                    binding8 = null;
                                                }
                                                binding8.enButton.setOnClickListener(new LoginClickListener(this, 3));
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId holds the last ID tried. Its resource name goes into the exception, which ends
        // onCreate without setting the content view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Toggles the busy state. While loading, the login button is disabled, which is the flag
     * attemptLogin checks to ignore repeat taps.
     */
    public final void setLoading(boolean loading) {
        LoginBinding loginBinding = this.binding;
        LoginBinding loginBinding2 = null;
        if (loginBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            loginBinding = null;
        }
        loginBinding.loginButton.setEnabled(!loading);
        LoginBinding loginBinding3 = this.binding;
        if (loginBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            loginBinding3 = null;
        }
        // 0 and 8 are View.VISIBLE and View.GONE, so GONE also removes the bar from the layout
        // space.
        loginBinding3.progress.setVisibility(loading ? 0 : 8);
        // A stale error is hidden only when loading starts. Turning loading off leaves the error
        // hidden until showError runs again.
        if (loading) {
            LoginBinding loginBinding4 = this.binding;
            if (loginBinding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("b");
            } else {
                loginBinding2 = loginBinding4;
            }
            loginBinding2.errorText.setVisibility(8);
        }
    }

    /**
     * Shows a message in the error text view and makes it visible. It does not touch the loading
     * state.
     */
    public final void showError(String message) {
        LoginBinding loginBinding = this.binding;
        LoginBinding loginBinding2 = null;
        if (loginBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            loginBinding = null;
        }
        loginBinding.errorText.setText(message);
        LoginBinding loginBinding3 = this.binding;
        if (loginBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
        } else {
            loginBinding2 = loginBinding3;
        }
        loginBinding2.errorText.setVisibility(0);
    }

    /**
     * Validates the form and starts the login request. The result handling lives in
     * LoginCoroutine, which receives this activity so it can call back into setLoading and
     * showError.
     */
    public final void attemptLogin() {
        LoginBinding loginBinding = this.binding;
        if (loginBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            loginBinding = null;
        }
        // A disabled button means a login is already running, so a second tap or editor action
        // returns here without launching another coroutine.
        if (!loginBinding.loginButton.isEnabled()) {
            return;
        }
        LoginBinding loginBinding3 = this.binding;
        if (loginBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            loginBinding3 = null;
        }
        Editable text = loginBinding3.username.getText();
        String raw;
        String strTrim;
        if (text != null && (raw = text.toString()) != null) {
            // The username is trimmed, but the password further down is kept exactly as typed,
            // including any spaces at its ends.
            strTrim = StringsKt.trim(raw).toString();
        } else {
            strTrim = null;
        }
        String string = "";
        if (strTrim == null) {
            strTrim = "";
        }
        LoginBinding loginBinding4 = this.binding;
        if (loginBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            loginBinding4 = null;
        }
        Editable text2 = loginBinding4.password.getText();
        String passwordText = text2 != null ? text2.toString() : null;
        if (passwordText != null) {
            string = passwordText;
        }
        // For example, a username of "   " trims to "" and fails this check, so the localized
        // empty-fields message is shown and nothing is sent.
        if (strTrim.length() == 0 || string.length() == 0) {
            String string3 = getString(R.string.login_empty_fields);
            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
            showError(string3);
            return;
        }
        // Loading is set before the launch so the button is already disabled when the coroutine
        // starts. That blocks the guard path for any tap that arrives meanwhile.
        setLoading(true);
        // The coroutine runs in the activity's lifecycle scope, which the lifecycle library
        // cancels when the activity is destroyed. It receives the trimmed username and the raw
        // password.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoginCoroutine(this, strTrim, string, null));
    }
}
