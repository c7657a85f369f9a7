/*
 * Sets the SDK privacy status from an integer parameter through the analytics client and replies
 * success.
 */
package analyticsdata.command

import app.analytics3.AnalyticsExecutor
import app.validation.ParamsValidator
import com.adobe.marketing.mobile.MobilePrivacyStatus
import com.rensatec.androidtoolkit.plugin.command.Command
import com.rensatec.plugin.analyticsdata.command.params.SetPrivacyStatusParams
import app.result6.CommandError
import reply.ReplySender

class SetPrivacyStatusCommand : Command<SetPrivacyStatusParams>(
    SetPrivacyStatusParams::class.java,
    ParamsValidator(),
    2
) {

    override fun execute(params: SetPrivacyStatusParams?, callback: ReplySender) {
        // Null params are refused before AnalyticsExecutor is involved.
        if (params == null) {
            callback.replyError(CommandError.ErrorMalformedParam)
            return
        }

        AnalyticsExecutor.runIfInitialized(callback) { analyticsClient ->
            when(params.status) {
                0 -> analyticsClient.setPrivacyStatus(MobilePrivacyStatus.OPT_IN)
                1 -> analyticsClient.setPrivacyStatus(MobilePrivacyStatus.OPT_OUT)
                2 -> analyticsClient.setPrivacyStatus(MobilePrivacyStatus.UNKNOWN)
            }
            // Unlike the get commands, this runs directly in the block without launching a
            // coroutine.
            callback.replySuccess()
        }
    }

}
