/*
 * Two asynchronous steps are chained by completion listeners, so callers get the outcome only
 * through onDone or onError, never as a return value.
 */
package inappreview

import android.app.Activity
import com.google.android.play.core.review.ReviewManager

/** Runs Play's in-app review flow: asks for a review info, then shows the flow over the activity. */
class InAppReviewClient(private val reviewManager: ReviewManager) {

    fun launchReview(activity: Activity, onDone: () -> Unit, onError: (Exception?) -> Unit) {
        reviewManager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) {
                // onDone runs whether or not the flow succeeded, because this listener ignores its
                // task's result.
                reviewManager.launchReviewFlow(activity, request.result).addOnCompleteListener { onDone() }
            } else {
                onError(request.exception)
            }
        }
    }
}
