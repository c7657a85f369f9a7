/*
 * Replies with the Marketing Cloud ID fetched from the analytics client in a main-thread
 * coroutine, once AnalyticsExecutor hands over the client.
 */
package analyticsdata.command

import app.analytics2.toError
import app.analytics3.AnalyticsExecutor
import com.rensatec.androidtoolkit.plugin.command.Command
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import reply.ReplySender

class GetMarketingCloudIdCommand : Command<Void>(Void::class.java), CoroutineScope {

    override val coroutineContext: CoroutineContext = MainScope().coroutineContext

    override fun execute(params: Void?, callback: ReplySender) {
        AnalyticsExecutor.runIfInitialized(callback) { analyticsClient ->
            launch {
                val result = runCatching { analyticsClient.fetchMarketingCloudId() }
                // A successful null becomes an empty string; any exception caught by runCatching
                // is converted by toError and sent as the error reply instead.
                if (result.isSuccess) {
                    callback.replyString(result.getOrNull().orEmpty())
                }
                result.exceptionOrNull()?.let { callback.replyError(it.toError()) }
            }
        }
    }

}
