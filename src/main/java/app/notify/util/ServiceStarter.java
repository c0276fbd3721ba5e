/*
 * Starts the notification service only when a token string is saved in the "notifybd" preferences;
 * nothing is returned, and a failure is only logged.
 */
package app.notify.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import bd.notify.app.NotifyService;
import kotlin.jvm.internal.Intrinsics;

/** Starts NotifyService when a token is stored. */
public abstract class ServiceStarter {

    public static void startNotifyService(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        SharedPreferences p = c.getSharedPreferences("notifybd", Context.MODE_PRIVATE);
        String token = p.getString("token", null);

        // Only attempt start if a token is stored
        if (token != null) {
            try {
                Intent intent = new Intent(c, NotifyService.class);
                // From API 26 a background app must use startForegroundService, and the started
                // service is then expected to call startForeground promptly.
                if (Build.VERSION.SDK_INT >= 26) {
                    c.startForegroundService(intent);
                } else {
                    c.startService(intent);
                }
            } catch (Throwable e) {
                Log.w("NotifyService", "start failed", e);
            }
        }
    }
}
