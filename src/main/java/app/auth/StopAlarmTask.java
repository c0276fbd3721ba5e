/*
 * Runnable that calls AlarmPlayer.INSTANCE.stop(); it is the task AlarmPlayer.stop removes from
 * its handler.
 */
package app.auth;

public final class StopAlarmTask implements Runnable {
    @Override public final void run() {
        AlarmPlayer.INSTANCE.stop();
    }
}
