/*
 * Detects whether the soft keyboard is showing by comparing the root view's height with the
 * visible window frame on every global layout pass. The companion keeps one detector per listener.
 * register replaces any earlier detector for the same listener, and unregister or unregisterAll
 * detach detectors from the view tree observer. A listener hears the first measurement and then
 * only changes.
 */
package app.strings

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.rensatec.GEMA.global.R

class KeyboardVisibilityDetector private constructor(
    act: Activity,
    private var listener: VisibilityListener?
) : ViewTreeObserver.OnGlobalLayoutListener {

    private var lastVisibility: Boolean? = null
    private val rootView: View
    private val density: Float

    companion object {
        private val listeners = HashMap<VisibilityListener, KeyboardVisibilityDetector>()

        fun register(act: Activity, listener: VisibilityListener) {
            KeyboardVisibilityDetector.unregister(listener)
            listeners[listener] = KeyboardVisibilityDetector(act, listener)
        }

        fun unregisterAll() {
            for (listener in listeners.keys) {
                val h: KeyboardVisibilityDetector = listeners.get(listener)!!
                h.detach()
            }
            listeners.clear()
        }

        fun unregister(listener: VisibilityListener) {
            if (listeners.containsKey(listener)) {
                val h: KeyboardVisibilityDetector = listeners.get(listener)!!
                h.detach()
                listeners.remove(listener)
            }
        }
    }

    init {
        // Requires the activity layout to contain rootMainLayout as a ViewGroup with at least one
        // child; the first child is the view that is watched.
        val root = act.findViewById<View>(R.id.rootMainLayout) as ViewGroup
        rootView = root.getChildAt(0)
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this)
        density = act.getResources().getDisplayMetrics().density
    }

    override
    fun onGlobalLayout() {
        val r = Rect()
        rootView!!.getWindowVisibleDisplayFrame(r)
        val heightDiff = rootView!!.getRootView().getHeight() - (r.bottom - r.top)
        // The hidden height is converted to dp: 1200 px hidden at density 3.0 gives 400 dp, which
        // is above 200, so the keyboard counts as visible.
        val isKeyboardVisible = (heightDiff / density > 200)
        if (listener != null && (lastVisibility == null || isKeyboardVisible != lastVisibility)) {
            lastVisibility = isKeyboardVisible
            listener!!.onVisibilityChanged(isKeyboardVisible)
        }
    }

    private fun detach() {
        listener = null
        rootView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    interface VisibilityListener {
        fun onVisibilityChanged(visible: Boolean)
    }
}
