/*
 * Runs a foreground service that polls the feed. onCreate creates the notification channels,
 * onStartCommand promotes the service and starts the poll job once, and onDestroy cancels the
 * scope. pollFeed is the loop: it reads the stored cursor, shows each returned item through
 * NotifyHelper, saves the new cursor and waits 30 seconds.
 */
package bd.notify.app

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import app.auth.NotifyApi
import app.auth.NotifyHelper
import app.auth.notifyServiceRunner
import app.prefs.PreferenceStore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Foreground service (status notification id 1) that polls the server's feed and shows each new
 * inbox item as a notification. ServiceStarter starts it only when a token is stored.
 */
class NotifyService : Service() {
    /**
     * SupervisorJob stops one failed child from cancelling the whole scope. The Main dispatcher
     * means the loop resumes on the main thread between IO calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var poll: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        NotifyHelper.createChannels(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val status = NotifyHelper.buildStatusNotification(this)
        if (Build.VERSION.SDK_INT >= 29) {
            // From API 29, the data sync type is passed with the notification.
            startForeground(1, status, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(1, status)
        }
        // The null check stops repeated start commands from launching a second poll loop.
        if (poll == null) poll = scope.launch(block = notifyServiceRunner(this))
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    // Stopping the service ends the poll loop.
    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        const val POLL_INTERVAL_MS = 30_000L

        /**
         * Shows the feed's items after the stored cursor "after", stores the new cursor, waits and
         * polls again until cancelled. A failed poll is logged and tried again after the wait.
         */
        @JvmStatic
        suspend fun pollFeed(service: NotifyService) {
            val api = NotifyApi(service)
            val prefs = PreferenceStore(service).sharedPreferences
            while (true) {
                try {
                    val after = prefs.getLong("after", 0L)
                    val feed = api.feed(after)
                    val items = feed.getJSONArray("items")
                    for (i in 0 until items.length()) {
                        // The cursor is saved only after every item is shown. An exception midway
                        // keeps the old cursor, so the whole batch is fetched again.
                        NotifyHelper.showReceivedNotification(service, items.getJSONObject(i))
                    }
                    // A response with no cursor keeps the old one. For example, after 0 with
                    // cursor 57 stores 57, so the next poll asks for feed?after=57.
                    prefs.edit().putLong("after", feed.optLong("cursor", after)).apply()
                } catch (e: CancellationException) {
                    // Rethrown rather than logged, so cancellation exits the loop instead of
                    // counting as a failed poll.
                    throw e
                } catch (e: Exception) {
                    Log.w("NotifyService", "poll failed", e)
                }
                delay(POLL_INTERVAL_MS)
            }
        }
    }
}
