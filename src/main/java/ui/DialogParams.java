/*
 * Mutable settings that a DialogBuilder copies into an AlertDialog when create is called. Unset
 * fields stay null, and a null title or button text leaves that part out.
 */
package ui;

import android.content.Context;
import android.content.DialogInterface;

/** What a DialogBuilder shows: texts, the positive button's listener and the dismiss listener. */
public final class DialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    /** Runs on any dismissal: either button, Back or a touch outside. */
    public DialogInterface.OnDismissListener onDismissListener;

    public DialogParams(Context context) {
        this.context = context;
    }
}
