/*
 * Wraps the system accessibility manager so SDK code can read whether accessibility and touch
 * exploration are on, and register or drop listeners for changes to either state.
 */
package com.meltatec.client.android.sdk.core.accessibility

import android.content.Context
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityManager.AccessibilityStateChangeListener
import android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener
import com.meltatec.client.android.sdk.core.ApplicationCache

internal class AccessibilityService(applicationCache: ApplicationCache) {

    /**
     * The service is looked up once, at construction, so the cached context must already be
     * available then; a null service makes the cast throw.
     */
    private val accessibilityManager =
        applicationCache.get().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

    fun isAccessibilityEnabled(): Boolean {
        // Read from the manager on each call, so it reflects the current state rather than a
        // cached value.
        return accessibilityManager.isEnabled
    }

    fun isTouchExplorationEnabled(): Boolean {
        return accessibilityManager.isTouchExplorationEnabled
    }

    fun addAccessibilityStateChangeListener(listener: AccessibilityStateChangeListener) {
        accessibilityManager.addAccessibilityStateChangeListener(listener)
    }

    fun removeAccessibilityStateChangeListener(listener: AccessibilityStateChangeListener) {
        accessibilityManager.removeAccessibilityStateChangeListener(listener)
    }

    /**
     * Pass the same listener instance to the matching remove method to unregister it.
     */
    fun addTouchExplorationStateChangeListener(listener: TouchExplorationStateChangeListener) {
        accessibilityManager.addTouchExplorationStateChangeListener(listener)
    }

    fun removeTouchExplorationStateChangeListener(listener: TouchExplorationStateChangeListener) {
        accessibilityManager.removeTouchExplorationStateChangeListener(listener)
    }
}
