// Stand-in for the sliding root navigation library (not served here): a frame holding the menu
// behind the content; opening moves and scales the content aside to show the menu. No touch
// dragging: the menu opens and closes through openMenu/closeMenu.
package navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import app.menu3.Interpolation;
import callback.DragStateListener;

import java.util.ArrayList;
import java.util.List;

public class SlidingRootNavLayout extends FrameLayout implements SlidingRootNav {
    final List<DragStateListener> listeners = new ArrayList<>();
    SlidingRootGravity gravity = SlidingRootGravity.LEFT;
    float rootScale = 1f;
    int dragDistance;
    private View root;
    private boolean locked;
    private float dragProgress;

    public SlidingRootNavLayout(Context context) {
        super(context);
    }

    void setRootView(View root) {
        this.root = root;
    }

    public float getDragProgress() {
        return dragProgress;
    }

    @Override
    public boolean isMenuClosed() {
        return dragProgress == 0f;
    }

    @Override
    public boolean isMenuLocked() {
        return locked;
    }

    @Override
    public void setMenuLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void openMenu() {
        settle(1f);
    }

    @Override
    public void closeMenu() {
        settle(0f);
    }

    @Override
    public SlidingRootNavLayout getLayout() {
        return this;
    }

    /**
     * Jumps straight to the end state at once, while the library's openMenu and closeMenu animate
     * the content to it.
     */
    private void settle(float progress) {
        if (progress == dragProgress) return;
        dragProgress = progress;
        float scale = Interpolation.lerp(progress, 1f, rootScale);
        int sign = gravity == SlidingRootGravity.LEFT ? 1 : -1;
        root.setScaleX(scale);
        root.setScaleY(scale);
        root.setTranslationX(sign * dragDistance * progress);
        // Told on the next loop, as a drag or animation that settles would be.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DragStateListener listener : listeners) {
                listener.onDragStateChanged(progress == 1f);
            }
        });
    }
}
