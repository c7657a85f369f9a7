package app.ui.style;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.lifecycle.r_2;

public class ContextUtils {
    // Walks down the ContextWrapper chain until a context of the wanted type is found.
    public static r_2 findLifecycleOwner(Context context) {
        if (context instanceof r_2) {
            return ((r_2) context);
        } else if (context instanceof ContextWrapper) {
            return findLifecycleOwner(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }
}
