// Stand-in for the sliding root navigation library (not served here): drag progress, 0 (closed)
// to 1 (open), as app/menu3/MenuItemAnimator receives it.
package listeners;

public interface Swipeable {
    void onSlideProgress(float progress);
}
