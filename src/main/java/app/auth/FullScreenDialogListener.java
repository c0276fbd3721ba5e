/*
 * Dismiss listener that asks MainActivity for the full-screen permission each time the dialog
 * closes, however it was closed.
 */
package app.auth;

import android.content.DialogInterface;

import bd.notify.app.MainActivity;

public final class FullScreenDialogListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public FullScreenDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.requestFullScreenPermission();
    }
}
