/*
 * Hands one activity result to the pending callback, clearing it first so the callback runs at
 * most once per registration.
 */
package app.result4

import android.content.Intent

object ActivityResultDispatcher {

    private var pendingCallback: ((ActivityResult) -> Unit)? = null

    fun cancel() {
        pendingCallback?.let {
            pendingCallback = null
            it.invoke(ActivityResult.ActivityResultCanceled())
        }
    }

    /**
     * Does nothing when no callback is pending.
     */
    fun deliverResult(resultCode: Int, data: Intent) {
        pendingCallback?.let {
            pendingCallback = null
            it.invoke(ActivityResult.ActivityResultSuccess(resultCode, data))
        }
    }
}
