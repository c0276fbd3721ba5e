/*
 * Static helpers for building NotificationChannel objects and switching single settings on them.
 * Callers combine them to configure a channel.
 */
package app.auth;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public abstract class NotificationChannels {
    /**
     * flags is passed to the constructor as the channel importance, even though it is the first
     * parameter here.
     */
    public static NotificationChannel createChannel(int flags, String id, String name) {
        return new NotificationChannel(id, name, flags);
    }

    /**
     * Uses the fixed channel id "alarm" with high importance.
     */
    public static NotificationChannel createAlarmChannel(String name) {
        return new NotificationChannel("alarm", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void doNothing() {
    }

    public static void silence(NotificationChannel channel) {
        // Passing null for both the sound and its attributes leaves the channel silent.
        channel.setSound(null, null);
    }

    public static void setLockscreenVisibility(NotificationChannel channel) {
        // 1 is Notification.VISIBILITY_PUBLIC, so full notification content shows on the lock
        // screen.
        channel.setLockscreenVisibility(1);
    }

    public static void enableLights(NotificationChannel channel) {
        channel.enableLights(true);
    }
}
