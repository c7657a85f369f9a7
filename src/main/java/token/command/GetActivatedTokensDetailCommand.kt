/*
 * Fetches details of all activated tokens through the token object from withStorage and replies
 * with a JSON array holding one object per token. The command takes no parameters. The fetch runs
 * in a coroutine launched on its MainScope, where any thrown exception becomes ErrorDefault.
 */
package token.command

import app.plugin.withStorage
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import com.rensatec.ethermobilesdk.token.model.TokenDetail
import errors.toError
import ether.error.Result
import app.result6.CommandError
import org.json.JSONArray
import reply.ReplySender
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class GetActivatedTokensDetailCommand : BaseCommand<Void>(
    Void::class.java
), CoroutineScope {
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun execute(v: Void?, callback: ReplySender) {
        withStorage(callback) { token ->
            launch {
                try {
                    when (val result = token.getActivatedTokensDetail()) {
                        is Result.Success -> {
                            callback.replyArray(tokenDetailsToJson(result.value))
                        }

                        is Result.Error -> callback.replyError(result.value.toError())
                    }

                } catch (e: Exception) {
                    callback.replyError(CommandError.ErrorDefault)
                }
            }
        }
    }

    /**
     * Each TokenDetail becomes a map of id and activationTimestamp in list order; two details give
     * an array of two objects, and an empty list gives an empty array.
     */
    private fun tokenDetailsToJson(list: List<TokenDetail>): JSONArray =
        JSONArray(list.map { tokenDetailToMap(it) })

    private fun tokenDetailToMap(detail: TokenDetail): Map<String, Any?> = mapOf(
        "id" to detail.id,
        "activationTimestamp" to detail.activationTimestamp
    )

    companion object
}
