/*
 * Builds and posts the app's notifications: it registers the channels on API 26+, posts a short
 * notice, an ongoing status notification, and one notification per received JSON inbox item. For
 * an item, its kind and alarm flag pick the channel, its color or severity picks the tint, and its
 * icon slug is drawn as the large icon. Occurrence items get yes/snooze/not-yet buttons. Alarm
 * items also get a full-screen AlarmActivity intent and start sound, vibration and a wake lock,
 * stored in AlarmPlayer's shared fields while holding its lock. Every post first checks the
 * notification permission and swallows failures from notify; the channel ids used by the builders
 * must match those created in createChannels.
 */
package app.auth

import app.notify.util.actionIntent
import app.notify.util.logEvent
import app.notify.util.wrapWithLocale
import bd.notify.app.AlarmActivity
import bd.notify.app.MainActivity
import bd.notify.app.NotifyService
import bd.notify.app.R

import android.Manifest
import android.app.ActivityOptions
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.toColorInt

import org.json.JSONObject

/**
 * Notification UI helpers used by [NotifyService]: channel setup, the received-notification builder,
 * the duration formatter, the bundled-icon bitmap loader and the small informational notice.
 * [cachedIcon] lazily holds the default large-icon bitmap.
 */
internal object NotifyHelper {
    /** Bundled icon slugs (the item's `icon` field) → drawable resources. */
    val iconResIds: LinkedHashMap<String, Int> = linkedMapOf(
        "bell" to R.drawable.notif_bell,
        "alarm" to R.drawable.notif_alarm,
        "calendar-event" to R.drawable.notif_calendar_event,
        "globe" to R.drawable.notif_globe,
        "server" to R.drawable.notif_server,
        "capsule" to R.drawable.notif_capsule,
        "cup-hot" to R.drawable.notif_cup_hot,
        "dribbble" to R.drawable.notif_dribbble,
        "book" to R.drawable.notif_book,
        "cash-coin" to R.drawable.notif_cash_coin,
        "briefcase" to R.drawable.notif_briefcase,
        "house" to R.drawable.notif_house,
        "heart-pulse" to R.drawable.notif_heart_pulse,
        "car-front" to R.drawable.notif_car_front,
        "airplane" to R.drawable.notif_airplane,
        "gift" to R.drawable.notif_gift,
        "cloud-slash" to R.drawable.notif_cloud_slash,
        "cloud-check" to R.drawable.notif_cloud_check,
        "megaphone" to R.drawable.notif_megaphone,
        "info-circle" to R.drawable.notif_info_circle,
        "send" to R.drawable.notif_send,
    )

    /** Default large icon, cached once it has been rendered. */
    var cachedIcon: Bitmap? = null

    /** Posting notifications needs POST_NOTIFICATIONS on API 33+. */
    @JvmStatic
    fun canPostNotifications(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED

    /** Create the notification channels, with names and descriptions in the app's locale. */
    @JvmStatic
    fun createChannels(context: Context) {
        // Channels only exist from API 26, so older devices have nothing to register.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = context.getSystemService(NotificationManager::class.java)
        val localeCtx = context.wrapWithLocale()
        // One default notification sound is passed to every createChannel call, but createChannel
        // only attaches it when importance is DEFAULT or higher.
        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val attrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
        // The vibration arrays start with a 0 ms delay, then alternate on and off times; for
        // reminders, 250+120+250+120+400 gives three buzzes over 1140 ms.
        val channels = listOf(
            createChannel(localeCtx, sound, attrs, "reminders",
                R.string.notify_channel_reminders, R.string.notify_channel_reminders_desc,
                NotificationManager.IMPORTANCE_HIGH,
                longArrayOf(0, 250, 120, 250, 120, 400)),
            createChannel(localeCtx, sound, attrs, "alerts",
                R.string.notify_channel_alerts, R.string.notify_channel_alerts_desc,
                NotificationManager.IMPORTANCE_HIGH,
                longArrayOf(0, 500, 200, 500)),
            createChannel(localeCtx, sound, attrs, "broadcasts",
                R.string.notify_channel_broadcasts, R.string.notify_channel_broadcasts_desc,
                NotificationManager.IMPORTANCE_DEFAULT, null),
            createChannel(localeCtx, sound, attrs, "general",
                R.string.notify_channel_general, R.string.notify_channel_general_desc,
                NotificationManager.IMPORTANCE_DEFAULT, null),
            createChannel(localeCtx, sound, attrs, "status",
                R.string.notify_channel_status, R.string.notify_channel_status_desc,
                NotificationManager.IMPORTANCE_MIN, null),
            // Alarm channel: silent, since the alarm ring and vibration are played by AlarmPlayer.
            (NotificationChannel("alarm", localeCtx.getString(R.string.notify_channel_alarm),
                NotificationManager.IMPORTANCE_HIGH).apply {
                description = localeCtx.getString(R.string.notify_channel_alarm_desc)
                // With no channel sound, the system plays nothing itself; the ring comes from the
                // MediaPlayer started in showReceivedNotification.
                setSound(null, null)
                enableVibration(false)
                enableLights(true)
                lightColor = "#F55932".toColorInt()
                // Asks for this channel to be let through Do Not Disturb; the other channels don't
                // request this.
                setBypassDnd(true)
            }),
        )
        // Registering an id that already exists only updates its name and description, so changes
        // here to sound, vibration or importance won't reach installs that already have the
        // channel.
        nm.createNotificationChannels(channels)
    }

    /**
     * Builds one channel from its id, string resources and importance; a null vibration array
     * leaves the channel's vibration setting untouched.
     */
    fun createChannel(
        context: Context, sound: Uri?, attrs: AudioAttributes,
        id: String, nameRes: Int, descRes: Int, importance: Int, vibration: LongArray?,
    ): NotificationChannel = NotificationChannel(id,
        context.getString(nameRes), importance).apply {
            description = context.getString(descRes)
            // Lights follow the same importance threshold as sound, so the MIN-importance status
            // channel gets neither.
            enableLights(importance >= NotificationManager.IMPORTANCE_DEFAULT)
            lightColor = "#F55932".toColorInt()
            if (vibration != null) {
                enableVibration(true)
                setVibrationPattern(vibration)
            }
            // Sound only from DEFAULT importance upwards; lower channels stay silent.
            if (importance >= NotificationManager.IMPORTANCE_DEFAULT) setSound(sound, attrs) else setSound(null, null)
            // Every channel except "status" may show a launcher badge.
            setShowBadge(id != "status")
        }

    /** Show a short, silent, auto-cancelling notice on the "general" channel. */
    fun showSimpleNotification(id: Int, context: Context, text: String) {
        // Without the permission, the notice is dropped with no error.
        if (!canPostNotifications(context)) return
        val notification = NotificationCompat.Builder(context, "general")
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setColor(ContextCompat.getColor(context, R.color.primary))
            .setContentTitle(text)
            .setSilent(true)
            .setAutoCancel(true)
            .setTimeoutAfter(4000L)
            .build()
        // notify can throw; runCatching drops the failure, so the caller can't tell whether the
        // notice appeared.
        runCatching { NotificationManagerCompat.from(context).notify(id, notification) }
    }

    /** The default notification large-icon bitmap, rendered from the launcher icon and cached. */
    fun getDefaultLargeIcon(wrapper: ContextWrapper): Bitmap? {
        // Only a successful render is cached, so a failed one is retried on the next call.
        cachedIcon?.let { return it }
        val bitmap = runCatching {
            // Sized to the platform's large-icon width, the same size loadIconBitmap uses for its
            // glyph icons.
            val size = wrapper.resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width)
            ContextCompat.getDrawable(wrapper, R.mipmap.ic_launcher)?.toBitmap(size, size)
        }.getOrNull()
        if (bitmap != null) cachedIcon = bitmap
        return bitmap
    }

    /** A duration given in minutes → user text in months, days, hours and/or minutes.
     *  Picks the largest unit that divides evenly; values under an hour stay in minutes. */
    fun formatDuration(context: Context, minutes: Int): String = when {
        // 43200 minutes = 30 days
        minutes >= 43200 && minutes % 43200 == 0 ->
            context.resources.getQuantityString(R.plurals.notify_unit_month, minutes / 43200, minutes / 43200)
        // Months are tested before days, and days before hours: 2880 gives 2 days, 43200 gives 1
        // month, and 1500 isn't a whole day, so it falls through.
        minutes >= 1440 && minutes % 1440 == 0 ->
            context.resources.getQuantityString(R.plurals.notify_unit_day, minutes / 1440, minutes / 1440)
        // Anything under 60, including zero or negative values, is shown in minutes.
        minutes < 60 -> context.getString(R.string.notify_unit_minute, minutes)
        // 1500 gives 25 hours; 90 fails this test and reaches the last branch as 1 hour 30
        // minutes.
        minutes % 60 == 0 -> context.getString(R.string.notify_unit_hour, minutes / 60)
        else -> context.getString(R.string.notify_unit_hour_minute, minutes / 60, minutes % 60)
    }

    /** Show/update the status notification (id 1). A no-op without POST_NOTIFICATIONS. */
    fun showStatusNotification(service: NotifyService) {
        if (!canPostNotifications(service)) return
        // Reusing id 1 replaces the existing status notification instead of adding another.
        runCatching { NotificationManagerCompat.from(service).notify(1, buildStatusNotification(service)) }
    }

    /** Render and show the notification for one received inbox [item]. */
    fun showReceivedNotification(service: NotifyService, item: JSONObject) {
        if (!canPostNotifications(service)) return
        // getString throws when "id" is missing, which aborts the whole method before anything is
        // posted.
        val id = item.getString("id")
        val kind = item.optString("kind")
        val severity = item.optString("severity")
        // optString returns the text "null" for a JSON null, so both that and an empty value count
        // as no occurrence.
        val occurrenceId = item.optString("occurrenceId").takeIf { it.isNotEmpty() && it != "null" }
        val isAlarm = item.optBoolean("alarm")
        // An empty kind is logged as "other" but still routes to the "general" channel below.
        logEvent(service, "notification_received", "kind" to kind.ifEmpty { "other" }, "alarm" to isAlarm)

        // The alarm flag overrides kind; any unknown or empty kind goes to "general".
        val channelId = if (isAlarm) "alarm" else when (kind) {
            "reminder" -> "reminders"
            "monitor" -> "alerts"
            "broadcast" -> "broadcasts"
            else -> "general"
        }
        // The item's "#rrggbb" color; absent/invalid → a color by severity.
        val color = runCatching { Color.parseColor(item.optString("color")) }.getOrElse {
            // A missing or malformed color makes parseColor throw, so severity decides; an unknown
            // severity uses the app's primary color.
            when (severity) {
                "success" -> Color.parseColor("#16A34A")
                "warning" -> Color.parseColor("#D97706")
                "danger" -> Color.parseColor("#DC2626")
                else -> ContextCompat.getColor(service, R.color.primary)
            }
        }
        // Per-item notification id: non-negative and never below 0x100.
        val nid = id.hashCode() and 0x7fffffff or 0x100
        // The body serves both as the collapsed text and as the expanded BigTextStyle text.
        val body = item.optString("body")
        // nid is both the notification id and the content PendingIntent's request code, so
        // reposting the same item id replaces its notification, and FLAG_UPDATE_CURRENT refreshes
        // the intent extras. Tapping an occurrence notification doesn't dismiss it, because
        // autoCancel is off when occurrenceId is set.
        val builder = NotificationCompat.Builder(service, channelId)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setLargeIcon(loadIconBitmap(service, item.optString("icon"), color))
            .setColor(color)
            .setContentTitle(item.optString("title"))
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(occurrenceId == null)
            .setContentIntent(PendingIntent.getActivity(service, nid,
                Intent(service, MainActivity::class.java).putExtra("path", "/inbox?open=$id")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .setPriority(if (channelId == "reminders" || channelId == "alerts")
                NotificationCompat.PRIORITY_HIGH else NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(if (channelId == "reminders")
                NotificationCompat.CATEGORY_REMINDER else NotificationCompat.CATEGORY_MESSAGE)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)

        // An occurrence gets its answer buttons.
        if (occurrenceId != null) {
            // The occurrence notification can still be swiped away.
            builder.setOngoing(false)
            val localeCtx = service.wrapWithLocale()
            // The three buttons share occurrenceId, nid and the item id; only the answer string
            // differs: "yes", "snooze" or "notyet".
            builder.addAction(0, localeCtx.getString(R.string.action_yes),
                actionIntent(service, occurrenceId, "yes", nid, id))
            // The snooze label shows the item's snoozeMin through formatDuration, defaulting to 10
            // (shown in minutes); 60 would show in the hour form.
            builder.addAction(0, localeCtx.getString(R.string.action_snooze,
                formatDuration(localeCtx, item.optInt("snoozeMin", 10))),
                actionIntent(service, occurrenceId, "snooze", nid, id))
            builder.addAction(0, localeCtx.getString(R.string.action_not_yet),
                actionIntent(service, occurrenceId, "notyet", nid, id))
        }

        if (isAlarm) {
            val localeCtx = service.wrapWithLocale()
            // On API 34+, the PendingIntent explicitly allows a background activity start so the
            // full-screen AlarmActivity can open; older versions pass null options.
            val options = if (Build.VERSION.SDK_INT >= 34) {
                ActivityOptions.makeBasic().apply {
                    setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED)
                }.toBundle()
            } else null
            // It shares request code nid with the inbox intent but targets a different activity,
            // so the two PendingIntents stay distinct.
            val alarmIntent = PendingIntent.getActivity(service, nid,
                Intent(service, AlarmActivity::class.java).putExtra("item", item.toString())
                    .putExtra("nid", nid)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE, options)
            // These calls override the earlier settings: tapping now opens AlarmActivity, and MAX
            // priority, ALARM category and PUBLIC visibility replace the defaults. Dismissing the
            // notification sends "stop", with an empty occurrence id when there is none.
            builder.setFullScreenIntent(alarmIntent, true)
                .setContentIntent(alarmIntent)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setDeleteIntent(actionIntent(service, occurrenceId ?: "", "stop", nid, id))
            // Occurrence alarms already have three answer buttons, so only plain alarms get a Stop
            // button.
            if (occurrenceId == null) {
                builder.addAction(0, localeCtx.getString(R.string.alarm_stop),
                    actionIntent(service, "", "stop", nid, id))
            }
            // Start ringing: wake lock, looping alarm sound, repeating vibration, stopped after a minute.
            synchronized(AlarmPlayer.INSTANCE) {
                // Runs under AlarmPlayer's lock before wakeLock, player and vibrator are
                // reassigned, so the previous ring's objects are handled before their references
                // are overwritten.
                AlarmPlayer.INSTANCE.stop()
                // The player, vibrator and wake lock are built from the application context rather
                // than the service.
                val appContext = service.applicationContext
                // A 65 s timeout outlasts the 60 s stop task by 5 s, so the lock expires even if
                // nothing releases it; a failure leaves wakeLock null.
                AlarmPlayer.wakeLock = runCatching {
                    appContext.getSystemService(PowerManager::class.java)
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NotifyBD:alarm")
                        .apply { acquire(65_000L) }
                }.getOrNull()
                // Tries the default alarm sound, then the ringtone, then the notification sound.
                val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
                    ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                    ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                // A playback failure is only logged and the created player released. The player
                // stays null and vibration and the notification still go ahead.
                var created: MediaPlayer? = null
                // created holds the player before setup, so the failure branch can release it even
                // when setDataSource, prepare or start throws.
                val playerResult = runCatching {
                    MediaPlayer().also { created = it }.apply {
                        setAudioAttributes(AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                        setDataSource(appContext, uri)
                        isLooping = true
                        // prepare is synchronous and must come before start; it runs while the
                        // AlarmPlayer lock is held.
                        prepare()
                        start()
                    }
                }
                playerResult.exceptionOrNull()?.let { created?.release(); Log.w("AlarmPlayer", "can't play $uri", it) }
                AlarmPlayer.player = playerResult.getOrNull()
                // The vibrator is kept in AlarmPlayer so it can be cancelled later; any failure
                // leaves the field null.
                AlarmPlayer.vibrator = runCatching {
                    // VibratorManager exists from API 31; older versions use the VIBRATOR_SERVICE
                    // lookup.
                    val vibrator = if (Build.VERSION.SDK_INT >= 31) {
                        appContext.getSystemService(VibratorManager::class.java).defaultVibrator
                    } else {
                        appContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    }
                    val attrs = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build()
                    if (Build.VERSION.SDK_INT >= 26) {
                        // A repeat index of 0 loops the whole PATTERN until the vibration is
                        // cancelled.
                        vibrator.vibrate(VibrationEffect.createWaveform(AlarmPlayer.PATTERN, 0), attrs)
                    } else {
                        // Before API 26, the pattern-and-repeat overload gives the same endless
                        // loop, without the alarm audio attributes.
                        vibrator.vibrate(AlarmPlayer.PATTERN, 0)
                    }
                    vibrator
                }.getOrNull()
                // stopTask is posted once per ring, 60 000 ms after start.
                AlarmPlayer.handler.postDelayed(AlarmPlayer.stopTask, 60_000L)
            }
            // Logged whether or not sound or vibration actually started.
            logEvent(service, "alarm_ring")
        }

        // Posted last, so the alarm is already ringing even if this notify call fails.
        runCatching { NotificationManagerCompat.from(service).notify(nid, builder.build()) }
    }

    /** The ongoing, silent status notification; tapping it opens the app at "/". */
    fun buildStatusNotification(service: NotifyService): Notification =
        NotificationCompat.Builder(service, "status")
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setColor(ContextCompat.getColor(service, R.color.primary))
            .setContentTitle(service.wrapWithLocale().getString(R.string.notify_status_title))
            .setContentText(service.wrapWithLocale().getString(R.string.notify_status_text))
            .setContentIntent(PendingIntent.getActivity(service, 1,
                Intent(service, MainActivity::class.java).putExtra("path", "/")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .setOngoing(true)
            .setSilent(true)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .build()

    /** Large icon for [slug]: the bundled glyph on a rounded square of [color];
     *  unknown slug or rendering failure → the default large icon. */
    fun loadIconBitmap(wrapper: ContextWrapper, slug: String, color: Int): Bitmap? {
        // An unknown or empty slug skips the tinted square and returns the default launcher-based
        // icon.
        val resId = iconResIds[slug] ?: return getDefaultLargeIcon(wrapper)
        return runCatching {
            val size = wrapper.resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width)
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val side = size.toFloat()
            // The corner radius is 26% of the side; on a 256 px icon that is about 66.6 px.
            val radius = 0.26f * side
            val rect = RectF(0f, 0f, side, side)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = color
            canvas.drawRoundRect(rect, radius, radius, paint)
            // A missing drawable throws here, and getOrElse turns that into the default icon.
            val drawable = ContextCompat.getDrawable(wrapper, resId)!!
            // A 25% inset on each side keeps the glyph to the middle half; at 256 px it spans 64
            // to 192.
            val inset = (side * 0.25f).toInt()
            val end = size - inset
            drawable.setBounds(inset, inset, end, end)
            drawable.draw(canvas)
            bitmap
        }.getOrElse { getDefaultLargeIcon(wrapper) }
    }
}
