/*
 * Runs NotifyService against the stub server's feed. The test adds items for asha, starts the
 * service the way ServiceStarter does, and waits until the first poll has posted a notification
 * for each item next to the service's own status notification. It then checks channels, colours
 * and actions per kind, alarm vibration and the full-screen AlarmActivity, the stored feed cursor
 * and later polls, answers sent from notification actions and from AlarmActivity, and that polling
 * stops on destroy.
 */
package bd.notify.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;

import app.auth.AlarmPlayer;
import app.auth.NotifyHelper;
import app.notify.util.ServiceStarter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest extends AppTestSupport {
    private NotificationManager notifications;

    @Before
    public void allowNotifications() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        notifications = app.getSystemService(NotificationManager.class);
    }

    /**
     * The added item is returned, and fields put on it afterwards (color, severity, snoozeMin)
     * still reach the feed, as the assertions on them show.
     */
    private JSONObject add(String id, String kind, String occurrenceId, boolean alarm) throws Exception {
        return server.addItem("asha", new JSONObject().put("id", id).put("kind", kind).put("title", "T " + id)
                .put("body", "B " + id).put("occurrenceId", occurrenceId).put("alarm", alarm));
    }

    /**
     * Clears the sign bit of the id's hash and sets bit 0x100, so the id is at least 256 and never
     * the status notification's id 1. It must match the id the service posts with.
     */
    private Notification shown(String id) {
        return shadowOf(notifications).getNotification(id.hashCode() & 0x7fffffff | 0x100);
    }

    /** Starts NotifyService as ServiceStarter does and waits for its first poll to show n items. */
    private ServiceController<NotifyService> start(int items) throws Exception {
        ServiceStarter.startNotifyService(app);
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class, started).create().startCommand(0, 1);
        // items + 1 because the service's own status notification, id 1 on channel "status", is
        // counted too.
        await(() -> shadowOf(notifications).size() == items + 1);
        return service;
    }

    private static String title(Notification.Action action) {
        return action.title.toString();
    }

    @Test
    public void pollsTheFeedAfterTheCursorAndShowsEachItem() throws Exception {
        signIn();
        add("r1", "reminder", "occ-1", false).put("color", "#12AB34");
        add("a1", "reminder", "occ-2", true);
        // When the color cannot be parsed the severity decides instead, and "danger" gives
        // #DC2626.
        add("g1", "party", null, false).put("color", "nope").put("severity", "danger");
        ServiceController<NotifyService> service = start(3);

        assertEquals("status", shadowOf(notifications).getNotification(1).getChannelId());
        Notification reminder = shown("r1");
        assertEquals("reminders", reminder.getChannelId());
        assertEquals(Color.parseColor("#12AB34"), reminder.color);
        assertEquals("Yes", title(reminder.actions[0]));
        assertEquals("Snooze 10 minutes", title(reminder.actions[1]));
        assertEquals("Not yet", title(reminder.actions[2]));
        Notification alarm = shown("a1");
        assertEquals("alarm", alarm.getChannelId());
        // An alarm item goes to the "alarm" channel with a full-screen intent to AlarmActivity and
        // starts vibration through AlarmPlayer.
        assertEquals(AlarmActivity.class.getName(),
                shadowOf(alarm.fullScreenIntent).getSavedIntent().getComponent().getClassName());
        assertNotNull(AlarmPlayer.vibrator);
        Notification general = shown("g1");
        assertEquals("general", general.getChannelId());
        assertEquals(Color.parseColor("#DC2626"), general.color);
        assertNull(general.actions);

        // Sixty seconds of main-looper time is long enough for the alarm vibration to stop by
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(AlarmPlayer.vibrator);

        // The cursor is stored in "after" as the last item the poll saw: three items give 3.
        assertEquals(3, prefs.getLong("after", 0));
        // r1 is dismissed here; later polls ask only for items after 3, so it is not shown again.
        notifications.cancel("r1".hashCode() & 0x7fffffff | 0x100);
        add("n1", "broadcast", null, false);
        await(() -> {
            // Each pass advances the main looper by one poll interval so that the next poll fires.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NotifyService.POLL_INTERVAL_MS));
            return shown("n1") != null;
        });
        assertEquals("broadcasts", shown("n1").getChannelId());
        assertTrue(server.calls.contains("GET /api/app/feed?after=3"));
        assertNull(shown("r1"));

        // After destroy, three more poll intervals bring no new server calls; the sleeps give any
        // stray background request time to arrive.
        service.destroy();
        Thread.sleep(200);
        int calls = server.calls.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * NotifyService.POLL_INTERVAL_MS));
        Thread.sleep(200);
        assertEquals(calls, server.calls.size());
    }

    @Test
    public void withoutATokenTheServiceDoesNotStart() {
        ServiceStarter.startNotifyService(app);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void formatsDurationsInTheLargestWholeUnit() {
        // The argument is in minutes. 43200 is 30 days and shows as 1 month; 1500 is not a whole
        // number of days, so it stays 25 hours; 90 gives hours and minutes together.
        assertEquals("1 month", NotifyHelper.INSTANCE.formatDuration(app, 43200));
        assertEquals("2 days", NotifyHelper.INSTANCE.formatDuration(app, 2880));
        assertEquals("25 hours", NotifyHelper.INSTANCE.formatDuration(app, 1500));
        assertEquals("1 hour 30 minutes", NotifyHelper.INSTANCE.formatDuration(app, 90));
        assertEquals("45 minutes", NotifyHelper.INSTANCE.formatDuration(app, 45));
    }

    @Test
    public void answeringFromTheNotificationReachesTheServer() throws Exception {
        signIn();
        add("r1", "reminder", "occ-1", false);
        add("a1", "monitor", null, true);
        start(2);

        assertNotNull(AlarmPlayer.vibrator);
        // A monitor alarm's first action is Stop, which silences the vibration but keeps the
        // notification.
        Notification.Action stop = shown("a1").actions[0];
        assertEquals("Stop", title(stop));
        stop.actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AlarmPlayer.vibrator);
        assertNotNull(shown("a1"));

        // Yes on a reminder sends the answer for its occurrence, marks the item read and removes
        // the notification.
        shown("r1").actions[0].actionIntent.send();
        await(() -> shown("r1") == null);
        assertEquals("asha occ-1 yes", server.answers.get(0));
        assertEquals("asha r1", server.reads.get(0));
        assertEquals(1, server.answers.size());
    }

    @Test
    public void theAlarmScreenSendsItsAnswerAndCloses() throws Exception {
        signIn();
        // snoozeMin 1440 labels the snooze button "Snooze 1 day".
        add("a1", "reminder", "occ-2", true).put("snoozeMin", 1440);
        start(1);
        Intent fullScreen = shadowOf(shown("a1").fullScreenIntent).getSavedIntent();
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class, fullScreen).setup().get();
        Button snooze = activity.findViewById(R.id.alarm_snooze);
        assertEquals("Snooze 1 day", snooze.getText().toString());

        // Snooze stops the vibration at once, then sends the answer, closes the screen and removes
        // the alarm's notification.
        snooze.performClick();
        assertNull(AlarmPlayer.vibrator);
        await(activity::isFinishing);
        assertEquals("asha occ-2 snooze", server.answers.get(0));
        assertNull(shown("a1"));
    }
}
