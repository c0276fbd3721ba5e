package app.auth

import android.content.Intent
import android.webkit.CookieManager
import android.webkit.WebStorage
import bd.notify.app.LoginActivity
import bd.notify.app.MainActivity
import bd.notify.app.NotifyService
import kotlinx.coroutines.CoroutineScope
import java.io.IOException
import kotlin.coroutines.Continuation

/**
 * Logout — calls the API logout, clears local data, returns to LoginActivity
 */
suspend fun MainActivity.logoutCoroutine() {
    // A failed server call (offline, or an error status) still signs out here: the stored token,
    // name and service are cleared below either way.
    try {
        NotifyApi(this).logout()
    } catch (e: IOException) {
    }
    prefs.sharedPreferences.edit()
        .remove("token")
        .remove("name")
        .remove("after")
        .apply()
    stopService(Intent(this, NotifyService::class.java))

    // Clear the WebView session so the next login doesn't reuse it.
    CookieManager.getInstance().removeAllCookies(null)
    binding.webView.clearCache(true)
    binding.webView.clearHistory()
    WebStorage.getInstance().deleteAllData()

    startActivity(Intent(this, LoginActivity::class.java))
    // Closing MainActivity keeps Back from LoginActivity returning to the logged-out screen.
    finish()
}

/** Runs [logoutCoroutine] as a coroutine body (SessionWebViewClient launches it on sign-out). */
class LogoutCoroutine(
    private val activity: MainActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.logoutCoroutine()
}
