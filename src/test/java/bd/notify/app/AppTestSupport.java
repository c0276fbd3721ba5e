/*
 * Base for the Robolectric tests. Before each test it starts a NotifyServer stub with one user and
 * stores its URL as the "server" preference, and after each test it closes the stub. Subclasses
 * share the server, application and preferences fields. They call signIn to get a token through
 * the same NotifyApi login the app uses, and await to wait for results posted from background
 * threads.
 */
package bd.notify.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import app.auth.NotifyApi;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stub.NotifyServer;

/** Starts the stub server with user asha and points the app's "server" preference at it. */
public abstract class AppTestSupport {
    protected NotifyServer server;
    protected Application app;
    protected SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        // The user string is colon-separated: username, password, display name and language, the
        // values the sign-in tests later find in the preferences.
        server = new NotifyServer("asha:secret:Asha:bn");
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("notifybd", 0);
        // commit rather than apply, so the URL is written before any activity or service that the
        // test builds reads it.
        prefs.edit().putString("server", server.url()).commit();
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** Signs asha in on the server through NotifyApi and stores the token, as a sign-in does. */
    protected String signIn() throws Exception {
        // login is a Kotlin suspend function, so runBlocking drives it from Java by passing the
        // continuation and blocks until the reply arrives.
        JSONObject reply = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> new NotifyApi(app).login("asha", "secret", continuation));
        String token = reply.getString("token");
        prefs.edit().putString("token", token).commit();
        return token;
    }

    /** Runs the main looper until the condition holds; server calls finish on other threads. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // The limit is ten seconds. Idling the main looper on each pass runs what background calls
        // posted back, and the 5 ms sleep lets those threads progress.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
