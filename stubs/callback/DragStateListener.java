// Stand-in for the sliding root navigation library (not served here): what the slide menu view
// hears when the menu settles open or closed (onDragStateChanged) and when a drag ends.
package callback;

public interface DragStateListener {
    void onDragStateChanged(boolean isMenuOpened);

    void onDragEnd();
}
