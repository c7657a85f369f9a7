/*
 * Runs the in-app review flow on the page's current activity and turns its outcome into a reply.
 * withActivity takes the action to run and a fallback for when there is no activity, and
 * launchReview takes success and failure callbacks; a failed flow replies ErrorDefault.
 */
package rating

import app.result6.CommandError
import app.review.ReviewManagerProvider
import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import reply.ReplySender

/**
 * "rateapp": shows Play's in-app review over the page's activity; Play decides whether the dialog
 * appears, so a finished flow replies success either way. No activity replies ErrorNotAvailable.
 */
class ReviewManagerLogic : PluginCommand<Void>(Void::class.java, 1) {
    override fun execute(params: Void?, callback: ReplySender) {
        mActivityContainer.withActivity({ activity ->
            ReviewManagerProvider().createReviewManager(activity).launchReview(
                activity,
                { callback.replySuccess() },
                { callback.replyError(CommandError.ErrorDefault) }
            )
        }, { callback.replyError(CommandError.ErrorNotAvailable) })
    }
}
