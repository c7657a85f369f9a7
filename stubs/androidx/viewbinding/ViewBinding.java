// Stand-in for androidx.viewbinding (the view-binding runtime of the Android Gradle plugin), which
// no registry here serves: only the members that the app's bindings call.
package androidx.viewbinding;

import android.view.View;

/** A class generated for a layout, holding its root view. */
public interface ViewBinding {
    View getRoot();
}
