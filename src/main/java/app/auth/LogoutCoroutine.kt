package app.auth

import android.content.Intent
import android.webkit.CookieManager
import android.webkit.WebStorage
import bd.notify.app.LoginActivity
import bd.notify.app.MainActivity
import bd.notify.app.NotifyService

/**
 * Logout — calls the API logout, clears local data, returns to LoginActivity
 */
suspend fun MainActivity.logoutCoroutine() {
    // This runs first. If it throws, nothing below runs and the stored token, name and service
    // stay in place.
    NotifyApi(this).logout()
    prefs.sharedPreferences.edit()
        .remove("token")
        .remove("name")
        .remove("after")
        .apply()
    stopService(Intent(this, NotifyService::class.java))

    // Clear the WebView session so the next login doesn't reuse it.
    CookieManager.getInstance().removeAllCookies(null)
    b.webView.clearCache(true)
    b.webView.clearHistory()
    WebStorage.getInstance().deleteAllData()

    startActivity(Intent(this, LoginActivity::class.java))
    // Closing MainActivity keeps Back from LoginActivity returning to the logged-out screen.
    finish()
}
