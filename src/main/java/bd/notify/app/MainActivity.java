/*
 * Hosts the signed-in app in a WebView. When no token is stored, onCreate sends the user to
 * LoginActivity and finishes. Otherwise it sets up the WebView and loads the server's session URL
 * through loadSession, using the path from a matching https link (extractConversationPath) or the
 * allowed "path" extra (getPathFromIntent). onNewIntent repeats the same path choice for later
 * intents. On an intent flagged "first", it can start a chain of one-time prompts: notification
 * permission, then battery-optimization exemption, then full-screen intent permission. Each prompt
 * is recorded in preferences so it is asked at most once.
 */
package bd.notify.app;

import kotlin.jvm.internal.Intrinsics;

import listeners.InsetsPaddingListener;
import listeners.SessionClickListener;

import widgets.DialogBuilder;
import app.binding.MainBinding;

import androidx.core.view.ViewCompat;

import activity.BackPressedCallback;
import androidx.activity.result.contract.ActivityResultContracts;

import app.auth.BatteryDialogListener;
import app.auth.FullScreenDialogListener;
import app.auth.JavaScriptBridge;
import app.auth.NotifyApi;
import app.auth.NotifyHelper;
import app.auth.PermissionResultCallback;
import app.auth.SessionWebViewClient;

import app.notify.util.LocaleUtils;
import app.notify.util.ServiceStarter;
import common.ViewBinds;
import androidx.core.view.WindowCompat;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.material.button.MaterialButton;

import androidx.activity.result.ActivityResultLauncher;

import androidx.appcompat.app.AppCompatActivity;
import ui.DialogParams;

import app.prefs.PreferenceStore;

import text.MatchGroups;
import text.MatcherMatchResult;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MainActivity extends AppCompatActivity {
    /**
     * Created in onCreate before anything else reads it. It supplies the token, the server URL and
     * the one-time prompt flags.
     */
    public PreferenceStore prefs;
    public boolean signingOut;
    public boolean loginRetried;
    /**
     * Stays null when onCreate redirects to login, which is why onSaveInstanceState checks it for
     * null.
     */
    public MainBinding binding;
    /**
     * Registered as a field initializer so registration happens while the activity is being
     * constructed, before it starts, as the Activity Result API requires. The grant result goes to
     * PermissionResultCallback.
     */
    public final ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultCallback(this));

    // Accepts only "/", "/inbox" or "/inbox?open=<36-char id>" from the "path" extra.
    public static String getPathFromIntent(Intent intent) {
        String stringExtra;
        if (intent == null || (stringExtra = intent.getStringExtra("path")) == null) {
            return null;
        }
        // Examples: "/" and "/inbox" pass. "/inbox?open=" followed by 36 hex digits or hyphens
        // passes. "/inbox/x" and "" return null.
        Pattern patternCompile = Pattern.compile("^/(inbox(\\?open=[0-9a-fA-F-]{36})?)?$");
        Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        return patternCompile.matcher(stringExtra).matches() ? stringExtra : null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The stored locale is applied before super.onCreate, so it is in place before any view is
        // inflated.
        LocaleUtils.applyStoredLocale(this);
        super.onCreate(savedInstanceState);
        PreferenceStore preferenceStore = new PreferenceStore(this);
        this.prefs = preferenceStore;
        // A missing token ends onCreate here, before inflation, so the binding and WebView are
        // never created for this instance.
        if (((SharedPreferences) preferenceStore.sharedPreferences).getString("token", null) == null) {
            startActivity(new Intent(this, (Class<?>) LoginActivity.class));
            finish();
            return;
        }
        // Inflated with no parent, and the root must be a FrameLayout for the cast below.
        View view = getLayoutInflater().inflate(2131427358, null, false);
        // Each required view is looked up in turn; the first missing one is reported by its resource name.
        int missingId = 2131230946;
        ProgressBar bar = (ProgressBar) ViewBinds.findChildViewById(view, 2131230946);
        if (bar != null) {
            missingId = 2131231022;
            LinearLayout layout = (LinearLayout) ViewBinds.findChildViewById(view, 2131231022);
            if (layout != null) {
                missingId = 2131231064;
                MaterialButton button = (MaterialButton) ViewBinds.findChildViewById(view, 2131231064);
                if (button != null) {
                    missingId = 2131231189;
                    WebView webView = (WebView) ViewBinds.findChildViewById(view, 2131231189);
                    if (webView != null) {
                        FrameLayout frameLayout = (FrameLayout) view;
                        this.binding = new MainBinding(frameLayout, bar, layout, button, webView, 4);
                        setContentView(frameLayout);
                        MainBinding mainBinding = this.binding;
                        if (mainBinding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("b");
                            mainBinding = null;
                        }
                        FrameLayout root = (FrameLayout) mainBinding.root;
                        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
                        ViewCompat.setOnApplyWindowInsetsListener(root, new InsetsPaddingListener(14));
                        // Cookies are accepted so the session page can keep its login through the
                        // WebView's cookie store.
                        CookieManager.getInstance().setAcceptCookie(true);
                        WebSettings settings = ((WebView) mainBinding.webView).getSettings();
                        settings.setJavaScriptEnabled(true);
                        settings.setDomStorageEnabled(true);
                        // The app's agent tag is appended after a space to the WebView's default
                        // user agent instead of replacing it.
                        settings.setUserAgentString(settings.getUserAgentString() + " " + NotifyApi.userAgent);
                        ((WebView) mainBinding.webView).setWebChromeClient(new WebChromeClient());
                        ((WebView) mainBinding.webView).addJavascriptInterface(new JavaScriptBridge(this), "NotifyBDApp");
                        ((WebView) mainBinding.webView).setWebViewClient(new SessionWebViewClient(this));
                        ((MaterialButton) mainBinding.button).setOnClickListener(new SessionClickListener(5, this));
                        // Registered with this activity as lifecycle owner, so the callback is
                        // only active while the activity is at least started.
                        getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(this, 2));
                        // After recreation the WebView's saved history is restored instead of
                        // loading a fresh session, so any path in the intent is ignored on that
                        // path.
                        if (savedInstanceState != null) {
                            ((WebView) mainBinding.webView).restoreState(savedInstanceState);
                        } else {
                            String strTrim = extractConversationPath(getIntent());
                            // A matching https conversation link takes priority over the "path"
                            // extra. If neither matches, loadSession receives null and opens "/".
                            loadSession(strTrim == null ? getPathFromIntent(getIntent()) : strTrim);
                        }
                        // Runs on every onCreate that gets past the token check, including
                        // recreations.
                        ServiceStarter.startNotifyService(this);
                        if (getIntent().getBooleanExtra("first", false)) {
                            // On API 33 and above without notification permission, the permission
                            // request replaces the battery prompt in this method and the method
                            // returns.
                            if (Build.VERSION.SDK_INT >= 33 && !NotifyHelper.canPostNotifications(this)) {
                                this.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                                return;
                            }
                            requestBatteryExemption();
                        }
                        return;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        String strTrim = extractConversationPath(intent);
        if (strTrim == null) {
            strTrim = getPathFromIntent(intent);
        }
        // Unlike onCreate, an intent with no usable path leaves the current page as it is instead
        // of loading "/".
        if (strTrim != null) {
            loadSession(strTrim);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        MainBinding mainBinding = this.binding;
        // Saved only when the WebView exists; a redirected instance has nothing to save.
        if (mainBinding != null) {
            ((WebView) mainBinding.webView).saveState(outState);
        }
    }

    /**
     * Asks once for exemption from battery optimization. When it was already asked, or the app is
     * already exempt, it moves straight on to the full-screen check.
     */
    public final void requestBatteryExemption() {
        PreferenceStore preferenceStore = this.prefs;
        PreferenceStore preferenceStore2 = null;
        if (preferenceStore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            preferenceStore = null;
        }
        if (((SharedPreferences) preferenceStore.sharedPreferences).getBoolean("askedBattery", false)) {
            requestFullScreenPermission();
            return;
        }
        Object systemService = getSystemService(PowerManager.class);
        Intrinsics.checkNotNull(systemService);
        if (((PowerManager) systemService).isIgnoringBatteryOptimizations(getPackageName())) {
            requestFullScreenPermission();
            return;
        }
        PreferenceStore preferenceStore3 = this.prefs;
        if (preferenceStore3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
        } else {
            preferenceStore2 = preferenceStore3;
        }
        ((SharedPreferences) preferenceStore2.sharedPreferences).edit().putBoolean("askedBattery", true).apply();
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        DialogParams params = (DialogParams) dialogBuilder.params;
        params.title = params.context.getText(R.string.battery_dialog_title);
        params.message = params.context.getText(R.string.battery_dialog_message);
        BatteryDialogListener positiveListener = new BatteryDialogListener(this, 0);
        params.positiveText = params.context.getText(R.string.btn_open_settings);
        params.positiveListener = positiveListener;
        params.negativeText = params.context.getText(R.string.btn_cancel);
        // Dismissing the dialog, whichever button was used, hands control to
        // FullScreenDialogListener. This keeps the prompt chain going after this dialog.
        params.onDismissListener = new FullScreenDialogListener(this);
        dialogBuilder.create().show();
    }

    /**
     * The last step of the chain. It returns quietly when the prompt was already asked, the
     * platform is below API 34, or full-screen intents are already allowed.
     */
    public final void requestFullScreenPermission() {
        PreferenceStore preferenceStore = this.prefs;
        if (preferenceStore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            preferenceStore = null;
        }
        // canUseFullScreenIntent exists only from API 34, so the version check must come before
        // that call.
        if (((SharedPreferences) preferenceStore.sharedPreferences).getBoolean("askedFullScreen", false) || Build.VERSION.SDK_INT < 34) {
            return;
        }
        Object systemService = getSystemService(NotificationManager.class);
        Intrinsics.checkNotNull(systemService);
        if (((NotificationManager) systemService).canUseFullScreenIntent()) {
            return;
        }
        PreferenceStore preferenceStore2 = this.prefs;
        if (preferenceStore2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            preferenceStore2 = null;
        }
        ((SharedPreferences) preferenceStore2.sharedPreferences).edit().putBoolean("askedFullScreen", true).apply();
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        DialogParams params = (DialogParams) dialogBuilder.params;
        params.title = params.context.getText(R.string.fullscreen_dialog_title);
        params.message = params.context.getText(R.string.fullscreen_dialog_message);
        BatteryDialogListener positiveListener = new BatteryDialogListener(this, 1);
        params.positiveText = params.context.getText(R.string.btn_open_settings);
        params.positiveListener = positiveListener;
        params.negativeText = params.context.getText(R.string.btn_cancel);
        // No dismiss listener is set, so the prompt chain ends here.
        dialogBuilder.create().show();
    }

    // Maps an https "/c/<uuid>" link on the app's own host to a lower-cased "/c/<uuid>" path.
    public final String extractConversationPath(Intent intent) {
        PreferenceStore preferenceStore;
        Uri data = intent != null ? intent.getData() : null;
        // Only ACTION_VIEW intents with an https URI are considered. Anything else, including an
        // intent with no data, returns null.
        if (data == null || !Intrinsics.areEqual(intent.getAction(), "android.intent.action.VIEW") || !Intrinsics.areEqual(data.getScheme(), "https")) {
            return null;
        }
        String host = data.getHost();
        PreferenceStore preferenceStore2 = this.prefs;
        if (preferenceStore2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            preferenceStore = null;
        } else {
            preferenceStore = preferenceStore2;
        }
        // The link's host must equal the host parsed from the stored server URL, so links to other
        // hosts are ignored.
        if (!Intrinsics.areEqual(host, Uri.parse(preferenceStore.getServerUrl()).getHost())) {
            return null;
        }
        // Group 1 captures the UUID, and a single trailing slash is allowed after it.
        Pattern patternCompile = Pattern.compile("^/c/([0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12})/?$");
        Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        String encodedPath = data.getEncodedPath();
        if (encodedPath == null) {
            encodedPath = "";
        }
        Matcher matcher = patternCompile.matcher(encodedPath);
        Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
        MatcherMatchResult match;
        // The pattern is anchored with ^ and $, so find from index 0 succeeds only when the whole
        // encoded path matches.
        if (!matcher.find(0)) {
            match = null;
        } else {
            match = new MatcherMatchResult(matcher, encodedPath);
        }
        if (match == null) {
            return null;
        }
        if (match.groups == null) {
            match.groups = new MatchGroups(match);
        }
        MatchGroups groups = match.groups;
        Intrinsics.checkNotNull(groups);
        // Example: "/c/ABCDEF01-2345-6789-ABCD-EF0123456789/" gives
        // "/c/abcdef01-2345-6789-abcd-ef0123456789", lower-cased and without the trailing slash.
        String conversationId = ((String) groups.get(1)).toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(conversationId, "toLowerCase(...)");
        return "/c/".concat(conversationId);
    }

    /**
     * Opens the server's session endpoint with the target path as its "to" parameter. It requires
     * both binding and prefs, so it can only run after onCreate passes the token check.
     */
    public final void loadSession(String to) {
        // Uri.encode escapes the whole path, so "/inbox?open=x" becomes "%2Finbox%3Fopen%3Dx" and
        // travels as one query value.
        String strEncode = Uri.encode(to != null ? to : "/");
        MainBinding mainBinding = this.binding;
        PreferenceStore preferenceStore = null;
        if (mainBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            mainBinding = null;
        }
        PreferenceStore preferenceStore2 = this.prefs;
        if (preferenceStore2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            preferenceStore2 = null;
        }
        String strConcat = preferenceStore2.getServerUrl() + "/api/app/session?to=" + strEncode;
        PreferenceStore preferenceStore3 = this.prefs;
        if (preferenceStore3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
        } else {
            preferenceStore = preferenceStore3;
        }
        // The token is sent as a Bearer Authorization header. WebView adds such extra headers only
        // to this top-level request.
        Map mapSingletonMap = Collections.singletonMap("Authorization",
                "Bearer " + ((SharedPreferences) preferenceStore.sharedPreferences).getString("token", null));
        Intrinsics.checkNotNullExpressionValue(mapSingletonMap, "singletonMap(...)");
        ((WebView) mainBinding.webView).loadUrl(strConcat, mapSingletonMap);
    }
}
