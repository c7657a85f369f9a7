/*
 * Fetches the privacy status from the analytics client in a main-thread coroutine and replies with
 * it as an integer, or with the default error when the fetch throws.
 */
package analyticsdata.command

import app.analytics3.AnalyticsExecutor
import app.result6.CommandError
import com.rensatec.androidtoolkit.plugin.command.Command
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import reply.ReplySender

class GetPrivacyStatusCommand : Command<Void>(Void::class.java), CoroutineScope {

    override val coroutineContext: CoroutineContext = MainScope().coroutineContext

    override fun execute(params: Void?, callback: ReplySender) {
        AnalyticsExecutor.runIfInitialized(callback) { analyticsClient ->
            launch {
                val status = try {
                    analyticsClient.fetchPrivacyStatus()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // Replies the default error, as the executor does for a failure in its block.
                    callback.replyError(CommandError.ErrorDefault)
                    return@launch
                }
                // The integer is the enum's ordinal, so it follows MobilePrivacyStatus declaration
                // order; SetPrivacyStatusCommand maps 0, 1 and 2 to OPT_IN, OPT_OUT and UNKNOWN.
                callback.replyInt(status.ordinal)
            }
        }
    }

}
