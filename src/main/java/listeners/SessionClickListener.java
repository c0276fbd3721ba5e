/*
 * Retry handler for the main screen's error layout: it hides the layout, works out the start path
 * again and passes it to MainActivity.loadSession.
 */
package listeners;

import android.view.View;

import bd.notify.app.MainActivity;

/** The error layout's retry: hides the layout and loads the session again. */
public final class SessionClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public SessionClickListener(int mode, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.binding.errorLayout.setVisibility(View.GONE);
        // The same target as onCreate: a conversation link, else the "path" extra, else "/".
        String path = activity.extractConversationPath(activity.getIntent());
        // getIntent is read on each click, so a newer intent set on the activity changes the
        // target.
        activity.loadSession(path == null ? MainActivity.getPathFromIntent(activity.getIntent()) : path);
    }
}
