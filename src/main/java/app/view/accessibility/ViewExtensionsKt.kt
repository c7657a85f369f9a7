/*
 * Provides view helpers for accessibility and layout. They resolve a view's activity from its
 * context, add custom accessibility actions to the view's node info, and change only the margins
 * that are given.
 */
package app.view.accessibility

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo

internal val View.activity: Activity
    get() = ContextActivityResolver.resolve(context)

@Suppress("unused")
internal fun View.setAccessibilityActions(
        vararg actions: Pair<AccessibilityNodeInfo.AccessibilityAction, CharSequence?>) {
    // This replaces any delegate already set on the view. Each action is re-added with its id and
    // the paired label, and a null label gives an action with no text.
    accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(
                host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            for (action in actions) {
                info.addAction(
                        AccessibilityNodeInfo.AccessibilityAction(
                                action.first.id,
                                action.second))
            }
        }
    }
}

internal inline fun ViewGroup.setMargins(
        left: Int? = null,
        top: Int? = null,
        right: Int? = null,
        bottom: Int? = null
) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.leftMargin = left ?: it.leftMargin
        it.topMargin = top ?: it.topMargin
        it.rightMargin = right ?: it.rightMargin
        it.bottomMargin = bottom ?: it.bottomMargin
    }
}
