/*
 * Wraps the server's app endpoints as suspend functions: each one builds an OkHttp request with
 * request, adds a JSON body through post for writes, and hands it to call. Every request carries
 * the shared User-Agent and, when a "token" preference exists, a Bearer Authorization header. The
 * server URL and token are read from preferences on each request, so changes take effect on the
 * next call.
 */
package app.auth

import android.content.Context
import android.os.Build
import app.notify.util.RequestBodies
import app.prefs.PreferenceStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.net.URLEncoder

/**
 * The server's app API under <server>/api/app/. Each call runs on the IO dispatcher through
 * [JsonApiRequest] and returns the JSON body; a non-2xx status throws [ApiException].
 */
class NotifyApi(context: Context) {
    private val prefs = PreferenceStore(context)

    suspend fun login(username: String, password: String): JSONObject =
        call(post("login", JSONObject().put("username", username).put("password", password)))

    suspend fun logout(): JSONObject = call(post("logout", JSONObject()))

    suspend fun markRead(id: String?): JSONObject = call(post("items/${encode(id)}/read", JSONObject()))

    /** The inbox items after [after], and the cursor to ask after next time. */
    suspend fun feed(after: Long): JSONObject = call(request("feed?after=$after").get().build())

    /** Answers occurrence [occurrenceId] with "yes", "snooze" or "notyet". */
    suspend fun answer(occurrenceId: String, answer: String): JSONObject =
        call(post("occurrences/${encode(occurrenceId)}/answer", JSONObject().put("answer", answer)))

    /**
     * URLEncoder keeps the id in one path segment, turning "/" into %2F and a space into +. A null
     * id becomes the text "null" through toString.
     */
    private fun encode(segment: String?) = URLEncoder.encode(segment.toString(), "UTF-8")

    private fun post(path: String, body: JSONObject): Request =
        request(path).post(RequestBodies.createRequestBody(body.toString(), JSON)).build()

    private fun request(path: String): Request.Builder {
        // The path is appended as given, so "feed?after=5" yields <server>/api/app/feed?after=5
        // with the query intact.
        val builder = Request.Builder().url(prefs.getServerUrl() + "/api/app/" + path).header("User-Agent", userAgent)
        // With no stored token, no Authorization header is sent at all.
        prefs.sharedPreferences.getString("token", null)?.let { builder.header("Authorization", "Bearer $it") }
        return builder
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun call(request: Request): JSONObject =
        withContext(Dispatchers.IO, JsonApiRequest(request, null) as suspend CoroutineScope.() -> JSONObject)

    companion object {
        /** Sent as the User-Agent of every call, and added to the WebView's. */
        @JvmField
        val userAgent = "NotifyBD-Android/0.1 (Android ${Build.VERSION.RELEASE})"

        @JvmField
        val httpClient = OkHttpClient()

        private val JSON: MediaType = "application/json".toMediaType()
    }
}
