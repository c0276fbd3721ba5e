/*
 * Serves two roles for MainActivity: result callback of a permission request and failure listener
 * for a Play services task.
 */
package app.auth;

import app.notify.util.LocaleUtils;

import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.OnFailureListener;

import bd.notify.app.MainActivity;
import bd.notify.app.R;

public final class PermissionResultCallback implements ActivityResultCallback, OnFailureListener {
    public final MainActivity activity;

    public PermissionResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object result) {
        Boolean granted = (Boolean) result;
        activity.requestBatteryExemption();
    }

    @Override
    public void onFailure(Exception e) {
        MainActivity activity = this.activity;

        // The localized "unlock_denied" text is shown as a long toast (duration 1).
        Toast.makeText(activity, LocaleUtils.wrapContextWithLocale(activity).getString(R.string.unlock_denied), 1).show();
    }
}
