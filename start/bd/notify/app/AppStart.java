/*
 * The start command (README): launches MainActivity in Robolectric as Android launches it, with
 * the stub server of stubs/server running one user and the "server" preference pointed at it.
 * It prints the visible texts of the screen it lands on and writes a PNG of it to
 * target/app-start.png. Given -Dusername and -Dpassword it signs in on the login screen first.
 */
package bd.notify.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stub.NotifyServer;

/**
 * NATIVE graphics lets root.draw paint real pixels. The qualifiers give a 360 by 640 dp screen at
 * xhdpi's factor of two, which is 720 by 1280 pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // The property uses the stub server's colon-separated user form; only its first field, the
        // username, is printed.
        String user = System.getProperty("user", "demo:demo123:Demo:en");
        try (NotifyServer server = new NotifyServer(user)) {
            RuntimeEnvironment.getApplication().getSharedPreferences("notifybd", 0).edit()
                    .putString("server", server.url()).commit();
            System.out.println("Stub server " + server.url() + ", user " + user.split(":")[0]);
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
            // follow moves from MainActivity to whatever it handed over to, which is LoginActivity
            // when no token is stored.
            Activity screen = follow(Robolectric.buildActivity(MainActivity.class, launch).setup().get());
            String username = System.getProperty("username");
            // Sign-in happens only when a username is given and the launch ended on the login
            // screen.
            if (username != null && screen instanceof LoginActivity) {
                ((TextView) screen.findViewById(R.id.edit_username)).setText(username);
                ((TextView) screen.findViewById(R.id.password)).setText(System.getProperty("password", ""));
                screen.findViewById(R.id.sign_in_button).performClick();
                // Loops at most 500 times 10 ms, about five seconds, until the activity finishes
                // on success or the button is enabled again after a failure.
                for (int i = 0; i < 500 && !screen.isFinishing() && !screen.findViewById(R.id.sign_in_button).isEnabled(); i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
                // After a successful sign-in this moves on to the MainActivity that the login
                // started.
                screen = follow(screen);
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            View root = screen.getWindow().getDecorView();
            print(root);
            // The bitmap takes the decor view's laid-out size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/app-start.png");
        }
    }

    /** The activity that a finishing one handed over to, as Android would start it. */
    private static Activity follow(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chain ends at an activity that is still running, or one that finished without
        // starting another.
        if (!activity.isFinishing() || next == null) {
            return activity;
        }
        // Builds the next activity from the started intent's class name, then recurses until an
        // activity hands over to no other.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return follow(Robolectric.buildActivity(type, next).setup().get());
    }

    private static void print(View view) {
        // A hidden view returns before the recursion, so its children are skipped too.
        if (!view.isShown()) {
            return;
        }
        // A TextInputLayout's hint is printed in brackets; the recursion below still prints its
        // inner text field.
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            System.out.println("  [" + ((TextInputLayout) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("  WebView: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
