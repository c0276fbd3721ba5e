@file:JvmName("NotifyIntents")

package app.notify.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import bd.notify.app.NotifyActionReceiver

/** This context with the stored app language (LocaleUtils.wrapContextWithLocale). */
fun Context.wrapWithLocale(): Context = LocaleUtils.wrapContextWithLocale(this)

/**
 * A notification action for item [id], shown as notification [nid]: "stop" ends the ring; "yes",
 * "snooze" and "notyet" also send that answer for [occurrenceId] (NotifyActionReceiver).
 */
fun actionIntent(context: Context, occurrenceId: String, action: String, nid: Int, id: String): PendingIntent =
    PendingIntent.getBroadcast(context, nid,
        Intent(context, NotifyActionReceiver::class.java).setAction(action)
            .putExtra("occurrenceId", occurrenceId).putExtra("nid", nid).putExtra("id", id),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
