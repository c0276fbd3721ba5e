/*
 * Holds the alarm's shared playback state in static fields: a MediaPlayer, a Vibrator and a
 * WakeLock, plus a main-looper Handler and the StopAlarmTask it can run. Each field starts as
 * null. stop() tears down whichever of the three are set. It is synchronized on the single
 * INSTANCE, so concurrent stops do not interleave.
 */
package app.auth;

import kotlin.ResultKt;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;

public final class AlarmPlayer {
    public static final AlarmPlayer INSTANCE;
    public static final long[] PATTERN;
    public static final Handler handler;
    public static final StopAlarmTask stopTask;
    public static MediaPlayer player;
    public static Vibrator vibrator;
    public static PowerManager.WakeLock wakeLock;

    static {
        INSTANCE = new AlarmPlayer();
        player = null;
        vibrator = null;
        wakeLock = null;
        PATTERN = new long[] { 0, 800, 400, 800, 400, 1200, 700 };
        handler = new Handler(Looper.getMainLooper());
        stopTask = new StopAlarmTask();
    }

    /**
     * Removes any pending stopTask from the handler first, so a stop already queued cannot fire
     * again later. Each resource is then released and its field is set to null. A second call
     * finds every field null and does nothing.
     */
    public final synchronized void stop() {
        handler.removeCallbacks(stopTask);
        MediaPlayer player = AlarmPlayer.player;
        if (player != null) {
            // A throw from isPlaying or stop is swallowed, so release() below still runs.
            try {
                if (player.isPlaying()) {
                    player.stop();
                }

            } catch (Throwable exception2) {
                ResultKt.createFailure(exception2);
            }

            player.release();
        }

        AlarmPlayer.player = null;
        Vibrator vibrator = AlarmPlayer.vibrator;
        if (vibrator != null) {
            vibrator.cancel();
        }

        AlarmPlayer.vibrator = null;
        PowerManager.WakeLock wakeLock = AlarmPlayer.wakeLock;
        if (wakeLock != null) {
            // Checking isHeld avoids releasing a lock that is not held. Any throw is swallowed, so
            // the field is still cleared.
            try {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }

            } catch (Throwable exception3) {
                ResultKt.createFailure(exception3);
            }
        }

        AlarmPlayer.wakeLock = null;
    }
}
