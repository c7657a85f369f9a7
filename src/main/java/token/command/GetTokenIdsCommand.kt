/*
 * Fetches the token ids from the store that withStorage hands in and replies with them as a JSON
 * array. The fetch runs in a coroutine launched on this command's main-thread scope. A storage
 * Result.Error is mapped through toError, and a thrown exception gets the default command error.
 */
package token.command

import app.plugin.withStorage
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import errors.toError
import ether.error.Result
import app.result6.CommandError
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import reply.ReplySender

class GetTokenIdsCommand : BaseCommand<Void>(Void::class.java), CoroutineScope {

    /**
     * MainScope runs on the main thread with a supervisor job, so a failed launch here does not
     * cancel later ones from this instance.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun execute(params: Void?, callback: ReplySender) {
        withStorage(callback) { tokenStore ->
            launch {
                try {
                    when (val result = tokenStore.getTokenIds()) {
                        is Result.Success -> callback.replyArray(JSONArray(result.value))

                        is Result.Error -> callback.replyError(result.value.toError())
                    }
                } catch (ex: Exception) {
                    callback.replyError(CommandError.ErrorDefault)
                }
            }
        }
    }
}
