// Stand-in for androidx.viewbinding (the view-binding runtime of the Android Gradle plugin), which
// no registry here serves: only the members that the app's bindings call.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/** Looks up a binding's views below its root. */
public final class ViewBindings {
    private ViewBindings() {
    }

    /** The first direct or nested child of {@code rootView} with {@code id}, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }
}
