package com.meltatec.client.android.sdk.collection.collectors.elements

import android.view.View
import android.view.ViewGroup
import java.util.Stack

/**
 * Get the given view and all of its descendant views.
 * This is an iterative depth first search algorithm.
 */
class DFSViewEnumerator {
    /**
     * Returns the parent first, then descendants in pre-order; children are pushed in index order,
     * so siblings come out last-to-first. The result is never null despite the nullable type.
     */
    fun getAllChildren(parent: View): List<View>? {
        val viewArrayList = java.util.ArrayList<View>()
        val stack = Stack<View>()
        stack.push(parent)

        while (!stack.isEmpty()) {
            val child = stack.pop()
            viewArrayList.add(child)

            if (child is ViewGroup) {
                val groupView = child
                for (i in 0 until groupView.childCount) {
                    val subChildView: View? = groupView.getChildAt(i)
                    // getChildAt can yield null, so null slots are skipped rather than added.
                    if (subChildView != null) {
                        stack.push(subChildView)
                    }
                }
            }
        }
        return viewArrayList
    }
}
