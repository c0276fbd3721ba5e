/*
 * Searches below a root for a view id and never returns the root itself.
 */
package common;

import android.view.View;
import android.view.ViewGroup;

/** Looks up a view below a binding's root, as generated view bindings do. */
public final class ViewBinds {
    private ViewBinds() {
    }

    /** The first view with this id among the root's descendants; the root itself is not matched. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View root, int id) {
        // A plain View has no children, so the result is always null.
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            // findViewById on each child checks the child and its subtree, so children are
            // searched in order and the first hit wins.
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }
}
