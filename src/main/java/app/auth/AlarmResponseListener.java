/*
 * Click handler for AlarmActivity's answer buttons. It sends the chosen answer to activity.respond
 * together with the stored notification id, tag and token. The action code passed in at
 * construction picks the answer.
 */
package app.auth;

import android.view.View;

import bd.notify.app.AlarmActivity;

public final class AlarmResponseListener implements View.OnClickListener {
    public final int action;
    public final AlarmActivity activity;
    public final String tag;
    public final int notifyId;
    public final String token;

    public AlarmResponseListener(
            AlarmActivity activity, String tag, int notifyId,
            String token,
            int action
    ) {
        this.action = action;
        this.activity = activity;
        this.tag = tag;
        this.notifyId = notifyId;
        this.token = token;
    }

    @Override public final void onClick(View v) {
        AlarmActivity activity = this.activity;
        int notifyId = this.notifyId;
        String tag = this.tag;
        String token = this.token;

        // Action 0 sends "yes", action 1 sends "snooze", and any other value sends "notyet". In
        // every branch checkNotNull throws a NullPointerException before respond is reached if the
        // token is null.
        switch (action) {
            case 0: {
                kotlin.jvm.internal.Intrinsics.checkNotNull(token);
                activity.respond(notifyId, tag, "yes", token);
                break;
            }

            case 1: {
                kotlin.jvm.internal.Intrinsics.checkNotNull(token);
                activity.respond(notifyId, tag, "snooze", token);
                break;
            }

            default: {
                kotlin.jvm.internal.Intrinsics.checkNotNull(token);
                activity.respond(notifyId, tag, "notyet", token);
                break;
            }
        }
    }
}
