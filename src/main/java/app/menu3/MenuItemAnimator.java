package app.menu3;

import android.view.View;
import listeners.DragStateListener;
import listeners.Swipeable;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Forwards swipe and drag events for one item view to the listener given at construction.
 */
public class MenuItemAnimator implements Swipeable, DragStateListener {

    private DrawerLayout.DrawerListener listener;
    private View itemView;

    public MenuItemAnimator(DrawerLayout.DrawerListener listener, View itemView) {
        this.listener = listener;
        this.itemView = itemView;
    }

    @Override
    public void setExpanded(boolean expanded) {
        // The view goes to onDrawerOpened or onDrawerClosed first, and onDrawerStateChanged(0) follows
        // only after it, in both branches.
        if(expanded) {
            listener.onDrawerOpened(itemView);
        } else {
            listener.onDrawerClosed(itemView);
        }
        listener.onDrawerStateChanged(0);
    }

    @Override
    public void onAnimationStart() {
        // Start passes 1 to onDrawerStateChanged, and setExpanded passes 0 when it finishes.
        listener.onDrawerStateChanged(1);
    }

    @Override
    public void onSlideProgress(float progress) {
        listener.onDrawerSlide(itemView, progress);
    }
}
