/*
 * Builds the alarm screen from the JSON item in the intent and wires its buttons. When the item
 * has an occurrence, the yes, snooze and not-yet buttons each get an AlarmResponseListener with
 * their index. Otherwise only stop is shown, and it silences the ring and removes the notification
 * without contacting the server.
 */
package bd.notify.app

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import app.auth.AlarmPlayer
import app.auth.AlarmResponseListener
import app.auth.NotifyHelper
import app.notify.util.wrapWithLocale
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The full-screen alarm: shows the ringing item of the "item" extra (notification "nid") with its
 * answer buttons, or a stop button when the item has no occurrence to answer.
 */
class AlarmActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(FLAGS)
        setContentView(R.layout.activity_alarm)
        // A missing extra parses as an empty object, so each optString below gives an empty text
        // instead of throwing.
        val item = JSONObject(intent.getStringExtra("item") ?: "{}")
        val nid = intent.getIntExtra("nid", 0)
        // optString yields "" for a missing key and "null" for a JSON null, and both count as
        // having no occurrence.
        val occurrenceId = item.optString("occurrenceId").takeIf { it.isNotEmpty() && it != "null" }
        // Labels are read from the locale-wrapped context so they follow the stored app language.
        val text = wrapWithLocale()
        findViewById<TextView>(R.id.alarm_title).text = item.optString("title")
        findViewById<TextView>(R.id.alarm_body).text = item.optString("body")
        // With no snoozeMin, 10 is passed to formatDuration.
        findViewById<TextView>(R.id.alarm_snooze).text = text.getString(R.string.action_snooze,
            NotifyHelper.formatDuration(text, item.optInt("snoozeMin", 10)))
        // The listener's action: 0 yes, 1 snooze, 2 not yet.
        listOf(R.id.alarm_yes, R.id.alarm_snooze, R.id.alarm_not_yet).forEachIndexed { action, id ->
            findViewById<View>(id).apply {
                visibility = if (occurrenceId == null) View.GONE else View.VISIBLE
                setOnClickListener(AlarmResponseListener(this@AlarmActivity, item.optString("id"), nid, occurrenceId, action))
            }
        }
        findViewById<View>(R.id.alarm_stop).apply {
            visibility = if (occurrenceId == null) View.VISIBLE else View.GONE
            setOnClickListener {
                AlarmPlayer.INSTANCE.stop()
                NotificationManagerCompat.from(this@AlarmActivity).cancel(nid)
                finish()
            }
        }
    }

    /** Ends the ring, sends [answer] for occurrence [token] of item [tag], removes [nid] and closes. */
    fun respond(nid: Int, tag: String?, answer: String, token: String) {
        // lifecycleScope cancels the answer if the activity is destroyed first.
        lifecycleScope.launch {
            try {
                // sendAnswer takes the item id before the occurrence id, so tag and token change
                // places here.
                sendAnswer(this@AlarmActivity, nid, tag, token, answer)
            } catch (e: Exception) {
                Log.w("AlarmActivity", "answer failed", e)
            }
            // The screen closes whether or not the answer succeeded.
            finish()
        }
    }

    companion object {
        /** Keeps the screen on and shows the alarm over the lock screen. */
        const val FLAGS = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
    }
}
