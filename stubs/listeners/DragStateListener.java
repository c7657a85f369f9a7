// Stand-in for the sliding root navigation library (not served here): drag start and end, as
// app/menu3/MenuItemAnimator receives them.
package listeners;

public interface DragStateListener {
    void onAnimationStart();

    void setExpanded(boolean expanded);
}
