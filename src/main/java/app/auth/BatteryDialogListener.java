/*
 * Dialog button handler for MainActivity. Its mode opens one of two system settings screens.
 */
package app.auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import bd.notify.app.MainActivity;

public final class BatteryDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public BatteryDialogListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;

        // Mode 0 opens the general battery-optimization settings list. Any other mode opens this
        // app's own full-screen-intent permission page.
        switch (mode) {
            case 0:
                // The settings screen may be missing on a device. The failure is passed to ResultKt.createFailure
                // and the dialog just closes.
                try {
                    mainActivity.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                    return;
                } catch (Throwable th) {
                    kotlin.ResultKt.createFailure(th);
                    return;
                }
            default:
                try {
                    // The "package:" URI names this app, so the settings screen opens on its entry
                    // and not on a list of apps.
                    Uri parse = Uri.parse("package:" + mainActivity.getPackageName());
                    mainActivity.startActivity(new Intent("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT", parse));
                    return;
                } catch (Throwable th2) {
                    kotlin.ResultKt.createFailure(th2);
                    return;
                }
        }
    }
}
