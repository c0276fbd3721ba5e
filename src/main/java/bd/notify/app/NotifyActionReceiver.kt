/*
 * Handles notification action broadcasts: "stop" or a missing action only silences the ring, and
 * any other action is sent as an answer through sendAnswer. AlarmActivity.respond runs the same
 * sendAnswer steps.
 */
package bd.notify.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import app.auth.AlarmPlayer
import app.auth.NotifyApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Ends the ring, sends [answer] for [occurrenceId], marks item [itemId] read and removes
 * notification [nid]. An answer that fails leaves the notification in place.
 */
internal suspend fun sendAnswer(context: Context, nid: Int, itemId: String?, occurrenceId: String, answer: String) {
    // The ring stops first, so it ends even when the network calls fail.
    AlarmPlayer.INSTANCE.stop()
    val api = NotifyApi(context)
    api.answer(occurrenceId, answer)
    // markRead runs only after the answer succeeds, and the notification is cancelled only after
    // both succeed.
    api.markRead(itemId)
    NotificationManagerCompat.from(context).cancel(nid)
}

/** The notification actions of app.notify.util.actionIntent: "stop", "yes", "snooze" and "notyet". */
class NotifyActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val answer = intent.action
        if (answer == null || answer == "stop") {
            AlarmPlayer.INSTANCE.stop()
            return
        }
        // goAsync keeps the broadcast alive past onReceive; finish in the finally block releases
        // it whether the answer succeeds or fails.
        val pending = goAsync()
        CoroutineScope(Dispatchers.Main).launch {
            try {
                sendAnswer(context, intent.getIntExtra("nid", 0), intent.getStringExtra("id"),
                    intent.getStringExtra("occurrenceId").orEmpty(), answer)
            } catch (e: Exception) {
                Log.w("NotifyActionReceiver", "answer failed", e)
            } finally {
                pending.finish()
            }
        }
    }
}
