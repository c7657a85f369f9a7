package app.ui.style;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.lifecycle.LifecycleOwner;

public class ContextUtils {
    // Walks down the ContextWrapper chain until a context of the wanted type is found.
    public static LifecycleOwner findLifecycleOwner(Context context) {
        if (context instanceof LifecycleOwner) {
            return ((LifecycleOwner) context);
        } else if (context instanceof ContextWrapper) {
            return findLifecycleOwner(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }
}
