package app.auth

import android.content.Context.MODE_PRIVATE
import android.content.Intent
import app.notify.util.LocaleUtils
import app.notify.util.ServiceStarter
import app.notify.util.SessionHelper
import bd.notify.app.LoginActivity
import bd.notify.app.MainActivity
import bd.notify.app.R
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

// Login process.
// Calls the API, saves token + name + lang, starts the
// notification service, then opens MainActivity.
//
// setLoading(false) always runs (finally block), whether the
// login succeeded, failed or threw something unexpected.
suspend fun LoginActivity.loginCoroutine(username: String,password: String) {
    try {
        val response = NotifyApi(this@loginCoroutine).login(username, password)
        val p = getSharedPreferences("notifybd", MODE_PRIVATE)
        // The token is stored before markLoggedIn, so the session is marked only once a token is
        // saved.
        p.edit().putString("token", response.getString("token")).apply()
        SessionHelper.markLoggedIn(this@loginCoroutine)
        p.edit().putString("name", response.optString("name")).apply()
        // Writing null removes "after", so the new login starts without the previous account's
        // value.
        p.edit().putString("after", null).apply()
        LocaleUtils.saveLanguage(this@loginCoroutine, response.optString("lang"))
        ServiceStarter.startNotifyService(this@loginCoroutine)
        startActivity(Intent(this@loginCoroutine, MainActivity::class.java)
            .putExtra("first", true))
        // Closing LoginActivity keeps Back from MainActivity returning to the login screen.
        finish()
    } catch (e: ApiException) {
        showError(e.message ?: getString(R.string.error_general))
    } catch (e: Exception) {
        showError(getString(R.string.error_network))
    } finally {
        setLoading(false)
    }
}

/** Runs [loginCoroutine] as a coroutine body (LoginActivity.attemptLogin launches it). */
class LoginCoroutine(
    private val activity: LoginActivity,
    private val username: String,
    private val password: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.loginCoroutine(username, password)
}
