// Stand-in for the sliding root navigation library (not served here): puts a SlidingRootNavLayout
// holding the menu view and the former content in place of the content view's first child.
package navigation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import callback.DragStateListener;

public class SlidingRootNavBuilder {
    private final Activity activity;
    private final SlidingRootNavLayout layout;
    private ViewGroup contentView;
    private View menuView;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
        this.layout = new SlidingRootNavLayout(activity);
    }

    public SlidingRootNavBuilder withContentView(ViewGroup contentView) {
        this.contentView = contentView;
        return this;
    }

    public SlidingRootNavBuilder withMenuView(View menuView) {
        this.menuView = menuView;
        return this;
    }

    public SlidingRootNavBuilder withGravity(SlidingRootGravity gravity) {
        layout.gravity = gravity;
        return this;
    }

    /** The content stays clickable while the menu is open, as in this stand-in it always does. */
    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        return this;
    }

    public SlidingRootNavBuilder addDragStateListener(DragStateListener listener) {
        layout.listeners.add(listener);
        return this;
    }

    /**
     * Unless these are set, rootScale stays 1 and dragDistance stays 0, so opening moves the
     * content by 0 px. The library has nonzero defaults for both.
     */
    public SlidingRootNavBuilder withRootViewScale(float scale) {
        layout.rootScale = scale;
        return this;
    }

    public SlidingRootNavBuilder withDragDistancePx(int distance) {
        layout.dragDistance = distance;
        return this;
    }

    public SlidingRootNav inject() {
        ViewGroup parent = contentView != null ? contentView
                : (ViewGroup) activity.findViewById(android.R.id.content);
        View oldRoot = parent.getChildAt(0);
        parent.removeAllViews();
        layout.addView(menuView);
        layout.addView(oldRoot);
        layout.setRootView(oldRoot);
        parent.addView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }
}
