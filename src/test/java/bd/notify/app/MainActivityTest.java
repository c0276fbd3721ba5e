/*
 * Exercises MainActivity, the WebView shell. With a stored token it loads a session URL on the
 * stub server that carries the target path and a Bearer header, with the path taken from a link, a
 * "path" extra or a new intent. The test drives the installed WebViewClient directly to cover
 * error retry, outside links, page analytics and the sign-out that a login page triggers. The
 * JavaScript bridge, the first-run prompts, back handling and state restore are covered too.
 */
package bd.notify.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.auth.JavaScriptBridge;

import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {
    private static final String UUID = "ABCDEF01-2345-6789-ABCD-EF0123456789";

    private MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Every page opens through this server endpoint, with the wanted path URL-encoded into the
     * "to" parameter; most assertions compare against it.
     */
    private String session(String path) {
        return server.url() + "/api/app/session?to=" + Uri.encode(path);
    }

    private static String lastUrl(MainActivity activity) {
        return shadowOf(activity.binding.webView).getLastLoadedUrl();
    }

    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * A minimal main-frame GET request, enough for the client callbacks that take one.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void withoutATokenOpensLogin() {
        MainActivity activity = open(new Intent(Intent.ACTION_MAIN));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The activity finishes before inflating its layout, so binding stays null.
        assertNull(activity.binding);
    }

    @Test
    public void loadsTheSessionOfTheLinkOrPathWithTheBearerToken() throws Exception {
        String token = signIn();
        String inbox = "/inbox?open=0123456789abcdef0123456789abcdef-abc";
        MainActivity activity = open(new Intent().putExtra("path", inbox));
        assertEquals(session(inbox), lastUrl(activity));
        assertEquals("Bearer " + token, shadowOf(activity.binding.webView).getLastAdditionalHttpHeaders().get("Authorization"));
        // "/inbox/" with a trailing slash is not accepted as a path and falls back to "/".
        assertEquals(session("/"), lastUrl(open(new Intent().putExtra("path", "/inbox/"))));
        String conversation = "/c/" + UUID.toLowerCase();
        assertEquals(session(conversation), lastUrl(open(link("https://127.0.0.1/c/" + UUID + "/").putExtra("path", inbox))));
        assertEquals(session("/"), lastUrl(open(link("https://other.example/c/" + UUID))));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        controller.newIntent(link("https://127.0.0.1/c/" + UUID));
        assertEquals(session(conversation), lastUrl(controller.get()));
        controller.newIntent(new Intent().putExtra("path", "/inbox"));
        assertEquals(session("/inbox"), lastUrl(controller.get()));
        // An unaccepted path in a new intent loads nothing, so the last URL stays at "/inbox".
        controller.newIntent(new Intent().putExtra("path", "/other"));
        assertEquals(session("/inbox"), lastUrl(controller.get()));
    }

    @Test
    public void firstRunAsksForNotificationsThenEachSettingOnce() throws Exception {
        signIn();
        // The "first" extra starts the chain of prompts; at first only the notification permission
        // is requested, with no dialog.
        MainActivity activity = open(new Intent().putExtra("first", true));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", asked.requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());

        // A denial still moves the chain on: the battery dialog shows and askedBattery is stored.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        Dialog battery = ShadowDialog.getLatestDialog();
        assertTrue(battery.isShowing());
        assertTrue(prefs.getBoolean("askedBattery", false));

        battery.dismiss();
        // The full-screen dialog follows only after the battery dialog is dismissed and the looper
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog fullScreen = ShadowDialog.getLatestDialog();
        assertNotSame(battery, fullScreen);
        assertTrue(fullScreen.isShowing());
        assertTrue(prefs.getBoolean("askedFullScreen", false));

        fullScreen.dismiss();
        // askedBattery is already set, so asking again shows no new dialog and the latest dialog
        // is still the full-screen one.
        activity.requestBatteryExemption();
        assertSame(fullScreen, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pageErrorsRetryAndOtherHostsOpenOutside() throws Exception {
        signIn();
        MainActivity activity = open(new Intent().putExtra("path", "/inbox"));
        WebView webView = activity.binding.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onReceivedError(webView, request(server.url() + "/inbox"), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "refused"; }
        });
        assertEquals(View.VISIBLE, activity.binding.errorLayout.getVisibility());
        // Loading about:blank first makes the retry's reload visible as a change of the last
        // loaded URL.
        webView.loadUrl("about:blank");
        // Retry hides the error layout and reloads the session for the page that failed, not for
        // about:blank.
        activity.binding.button.performClick();
        assertEquals(View.GONE, activity.binding.errorLayout.getVisibility());
        assertEquals(session("/inbox"), lastUrl(activity));

        // A page on another host is handed to an outside activity and kept out of the WebView,
        // while pages on the server stay inside it.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://other.example/page")));
        assertEquals("https://other.example/page", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(webView, request(server.url() + "/inbox")));

        // Screen names in the analytics log replace variable path segments: "/c/42/edit" becomes
        // "/c/:id/edit" and "/a/xyz" becomes "/a/:token".
        client.onPageFinished(webView, server.url() + "/c/42/edit");
        client.onPageFinished(webView, server.url() + "/a/xyz");
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("Analytics");
        assertEquals("screen_view {screen_class=web, screen_name=/c/:id/edit}", events.get(events.size() - 2).msg);
        assertEquals("screen_view {screen_class=web, screen_name=/a/:token}", events.get(events.size() - 1).msg);
    }

    @Test
    public void aLoginPageRetriesOnceThenSignsOut() throws Exception {
        String token = signIn();
        // name and after are set so the test can check that the sign-out removes them along with
        // the token.
        prefs.edit().putString("name", "Asha").putLong("after", 3).commit();
        MainActivity activity = open(new Intent().putExtra("path", "/inbox"));
        WebView webView = activity.binding.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertEquals(NotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The first login page reloads the session at "/" once, and the token stays valid on the
        // server.
        client.onPageStarted(webView, server.url() + "/login", null);
        assertEquals(session("/"), lastUrl(activity));
        assertTrue(server.isSignedIn(token));

        // A second login page signs out. The token is revoked on the server, the stored session
        // cleared and NotifyService stopped; then the WebView cache is cleared and LoginActivity
        // opened.
        client.onPageStarted(webView, server.url() + "/login", null);
        await(activity::isFinishing);
        assertFalse(server.isSignedIn(token));
        assertFalse(prefs.contains("token") || prefs.contains("name") || prefs.contains("after"));
        assertEquals(NotifyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(webView).wasClearCacheCalled());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signingOutWhileTheServerIsUnreachableStillSignsOutHere() throws Exception {
        signIn();
        MainActivity activity = open(new Intent());
        WebView webView = activity.binding.webView;
        server.close();
        // The local sign-out still completes when the revoke cannot reach the server.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, server.url() + "/login?signedout=1", null);
        await(activity::isFinishing);
        assertFalse(prefs.contains("token"));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScannedLinkOpensItsConversation() throws Exception {
        signIn();
        MainActivity activity = open(new Intent());
        // The bridge is registered on the WebView under the name "NotifyBDApp".
        JavaScriptBridge bridge = (JavaScriptBridge) shadowOf(activity.binding.webView).getJavascriptInterface("NotifyBDApp");

        // The test sets the text the scan yields through GmsBarcodeScanning.scannedText. This link
        // opens its conversation with the UUID lowercased, although its host is not the stub
        // server's.
        GmsBarcodeScanning.scannedText = "https://app.service.example/c/" + UUID;
        bridge.scanQr();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(session("/c/" + UUID.toLowerCase()), lastUrl(activity));

        // Text that is not a link gives the link_invalid toast.
        GmsBarcodeScanning.scannedText = "hello";
        bridge.scanQr();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.link_invalid), ShadowToast.getTextOfLatestToast());

        // A third scan, with no new text set, ends with the unlock_denied toast instead.
        bridge.scanQr();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.unlock_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesBackInTheWebViewThenLeavesAndStateIsRestored() throws Exception {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity activity = controller.get();
        // Two history entries let back step back once inside the WebView instead of leaving.
        shadowOf(activity.binding.webView).pushEntryToHistory(session("/"));
        shadowOf(activity.binding.webView).pushEntryToHistory(server.url() + "/inbox");
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(activity.binding.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // After recreation the page comes from restored state: the session URL at "/" is loaded
        // without the Authorization header.
        controller.recreate();
        assertEquals(session("/"), lastUrl(controller.get()));
        assertNull(shadowOf(controller.get().binding.webView).getLastAdditionalHttpHeaders());

        // The recreated WebView has no history to go back in, so back now finishes the activity.
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }
}
