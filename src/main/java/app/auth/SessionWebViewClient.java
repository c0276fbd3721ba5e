/*
 * WebViewClient for MainActivity's session page. Page starts and finishes show and hide the
 * progress bar. Finished pages on the configured server's host are logged as screen views with
 * their id segments replaced. Loads of /login are retried once from "/", and after that they start
 * a sign-out through LogoutCoroutine. The client reads and writes the activity's binding, prefs,
 * loginRetried and signingOut, and throws if binding or prefs is not yet set.
 */
package app.auth;

import app.binding.MainBinding;
import app.notify.util.AnalyticsUtils;
import app.prefs.PreferenceStore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import bd.notify.app.MainActivity;

public final class SessionWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public SessionWebViewClient(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");

        MainActivity mainActivity = this.activity;
        MainBinding binding = mainActivity.binding;
        if (binding != null) {
            binding.progressBar.setVisibility(View.GONE);

            String host = Uri.parse(url).getHost();

            PreferenceStore prefs = mainActivity.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }

            if (Intrinsics.areEqual(host, Uri.parse(prefs.getServerUrl()).getHost())) {
                String urlPath = Uri.parse(url).getPath();
                if (urlPath == null) {
                    urlPath = "";
                }
                // A missing or empty path is logged as "/".
                if (urlPath.length() == 0) {
                    urlPath = "/";
                }

                // id-like path segments are collapsed so screen names stay generic
                String cleanPath = StringsKt.startsWith(urlPath, "/a/", false)
                        ? "/a/:token"
                        : CollectionsKt.joinToString(StringsKt.split(urlPath, new char[]{'/'}, false, 0), "/", "", "", -1, "...", new IdSegmentMapper());

                AnalyticsUtils.logEvent(
                        mainActivity, "screen_view", new Pair("screen_name", cleanPath), new Pair("screen_class", "web"));
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");

        MainActivity mainActivity = this.activity;
        MainBinding binding = mainActivity.binding;
        if (binding != null) {
            binding.progressBar.setVisibility(View.VISIBLE);

            Uri uri = Uri.parse(url);

            // signingOut is set before the logout is launched, so further /login starts do nothing
            // here while it stays set.
            if (Intrinsics.areEqual(uri.getPath(), "/login") && !mainActivity.signingOut) {
                boolean isSignedOut = Intrinsics.areEqual(uri.getQueryParameter("signedout"), "1");
                // The first /login load without signedout=1 is stopped and "/" is loaded instead,
                // once. loginRetried then sends the next /login load to logout.
                if (!isSignedOut && !mainActivity.loginRetried) {
                    mainActivity.loginRetried = true;
                    view.stopLoading();
                    mainActivity.loadSession("/");
                } else {
                    mainActivity.signingOut = true;
                    AnalyticsUtils.logEvent(mainActivity, "sign_out");
                    // The logout runs in the activity's lifecycle scope, so it is cancelled if the
                    // activity is destroyed.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LogoutCoroutine(mainActivity, null));
                }
            }

            // Any page other than /login and outside "/api/app/" clears loginRetried, which re-arms
            // the single retry. A null path also clears it.
            if (!Intrinsics.areEqual(uri.getPath(), "/login")) {
                String path = uri.getPath();
                // For example, "/api/app/x" leaves loginRetried unchanged, while "/home" clears
                // it.
                MainActivity mainActivity2 = path == null || !StringsKt.startsWith(path, "/api/app/", false) ? mainActivity : null;
                if (mainActivity2 != null) {
                    mainActivity2.loginRetried = false;
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest req,
                                WebResourceError err) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(req, "req");
        Intrinsics.checkNotNullParameter(err, "err");

        // Only failures of the page itself show the error layout. Failed images, scripts and other
        // subresources are ignored.
        if (req.isForMainFrame()) {
            MainActivity mainActivity = this.activity;

            MainBinding binding = mainActivity.binding;
            if (binding != null) {
                binding.errorLayout.setVisibility(View.VISIBLE);
                binding = mainActivity.binding;
                if (binding != null) {
                    binding.progressBar.setVisibility(View.GONE);
                    return;
                }
            }

            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(req, "req");

        Uri uri = req.getUrl();
        String host = uri.getHost();

        MainActivity mainActivity = this.activity;

        PreferenceStore prefs = mainActivity.prefs;
        if (prefs != null) {
            // links to other hosts open outside the app
            if (!Intrinsics.areEqual(host, Uri.parse(prefs.getServerUrl()).getHost())) {
                try {
                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
                return true;
            }

            return false;
        }

        Intrinsics.throwUninitializedPropertyAccessException("prefs");
        throw null;
    }
}
