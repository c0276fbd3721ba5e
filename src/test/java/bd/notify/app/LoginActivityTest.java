/*
 * Drives LoginActivity through Robolectric against the stub server by typing into the username and
 * password fields and clicking sign-in or pressing done. It checks what a sign-in leaves behind:
 * the stored token, name and language, a started NotifyService and exactly one first-run
 * MainActivity. It also checks the error messages, language switching and the sign-up link.
 */
package bd.notify.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocaleManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(LoginActivity activity, String username, String password) {
        ((TextView) activity.findViewById(R.id.edit_username)).setText(username);
        ((TextView) activity.findViewById(R.id.password)).setText(password);
    }

    /**
     * Drains the application's queue of started activity intents; each getNextStartedActivity call
     * removes one, so the queue is empty afterwards.
     */
    private List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(i);
        }
        return started;
    }

    @Test
    public void signInStoresTheSessionStartsTheServiceAndOpensMain() throws Exception {
        // A stale feed cursor, which a successful sign-in must remove.
        prefs.edit().putLong("after", 7).commit();
        LoginActivity activity = open();
        // The spaces around asha must be trimmed, since the server only knows "asha".
        type(activity, "  asha ", "secret");
        View button = activity.findViewById(R.id.sign_in_button);
        button.performClick();
        // While the request runs, the button is disabled and the progress view is shown. The
        // second click below must not send another request, as the single server call checked at
        // the end shows.
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        button.performClick();
        await(activity::isFinishing);

        String token = prefs.getString("token", null);
        assertTrue(server.isSignedIn(token));
        assertEquals("Asha", prefs.getString("name", null));
        assertEquals("bn", prefs.getString("lang", null));
        assertFalse(prefs.contains("after"));
        assertEquals(NotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Exactly one started activity carries the "first" extra, which starts the first-run
        // prompts in MainActivity.
        long firstRuns = startedActivities().stream().filter(i -> i.getBooleanExtra("first", false)).count();
        assertEquals(1, firstRuns);
        assertEquals(1, server.calls.size());
    }

    @Test
    public void failuresShowTheirMessageAndSendNothingForEmptyFields() throws Exception {
        LoginActivity activity = open();
        TextView error = activity.findViewById(R.id.error_text);
        View button = activity.findViewById(R.id.sign_in_button);

        // A username of only spaces counts as empty, so the message appears without any request
        // reaching the server.
        type(activity, "   ", "secret");
        button.performClick();
        assertEquals(activity.getString(R.string.login_empty_fields), error.getText().toString());
        assertTrue(server.calls.isEmpty());

        type(activity, "asha", "wrong");
        button.performClick();
        await(button::isEnabled);
        // This text comes from the server's reply, not from a string resource.
        assertEquals("Wrong username or password.", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());

        // With the server closed the request cannot connect, which gives the generic network error
        // and stores no token.
        server.close();
        type(activity, "asha", "secret");
        button.performClick();
        await(button::isEnabled);
        assertEquals(activity.getString(R.string.error_network), error.getText().toString());
        assertNull(prefs.getString("token", null));
    }

    @Test
    public void doneOnThePasswordSubmits() throws Exception {
        LoginActivity activity = open();
        type(activity, "asha", "secret");
        ((TextView) activity.findViewById(R.id.password)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        await(activity::isFinishing);
        assertNotNull(prefs.getString("token", null));
    }

    @Test
    public void languageButtonsStoreTheLanguageAndRestartMain() {
        LoginActivity activity = open();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Choosing a language stores it, renames the "reminders" notification channel into that
        // language at once, and posts a restart of MainActivity that appears only after the main
        // looper runs.
        activity.findViewById(R.id.lang_bn).performClick();
        assertEquals("bn", prefs.getString("lang", null));
        assertEquals("রিমাইন্ডার", notifications.getNotificationChannel("reminders").getName().toString());
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, restart).setup();
        // Building MainActivity from the restart intent applies the stored language as the
        // application locale.
        assertEquals("bn", app.getSystemService(LocaleManager.class).getApplicationLocales().toLanguageTags());

        activity.findViewById(R.id.lang_en).performClick();
        assertEquals("en", prefs.getString("lang", null));
        assertEquals("Reminders", notifications.getNotificationChannel("reminders").getName().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpOpensTheServersPageInABrowser() {
        open().findViewById(R.id.signup_link).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The sign-up page is on whichever server the preference names.
        assertEquals(server.url() + "/signup", intent.getDataString());
    }
}
