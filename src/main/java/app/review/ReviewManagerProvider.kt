/*
 * Wraps a new Play Core review manager for the given context in an InAppReviewClient on every
 * call.
 */
package app.review

import android.content.Context
import com.google.android.play.core.review.ReviewManagerFactory
import inappreview.InAppReviewClient

class ReviewManagerProvider {

    fun createReviewManager(
        context: Context
    ): InAppReviewClient {
        return InAppReviewClient(
            ReviewManagerFactory.create(context)
        )
    }
}
