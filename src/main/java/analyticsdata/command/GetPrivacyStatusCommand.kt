package analyticsdata.command

import app.analytics3.AnalyticsExecutor
import com.rensatec.androidtoolkit.plugin.command.Command
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import reply.ReplySender

/**
 * Replies with the privacy status as its enum ordinal.
 */
class GetPrivacyStatusCommand : Command<Void>(Void::class.java), CoroutineScope {

    override val coroutineContext: CoroutineContext = MainScope().coroutineContext

    override fun execute(params: Void?, callback: ReplySender) {
        AnalyticsExecutor.runIfInitialized(callback) { analyticsClient ->
            launch {
                val status = analyticsClient.fetchPrivacyStatus()
                // The ordinal follows the order in which MobilePrivacyStatus declares its
                // constants. This order is not necessarily the same as the 0/1/2 codes that
                // SetPrivacyStatusCommand accepts.
                callback.replyInt(status.ordinal)
            }
        }
    }

}
