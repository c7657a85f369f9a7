/*
 * Deletes one stored token, picked by the tokenId in the validated DeleteTokenParam, and replies
 * with plain success or an error. The store call runs in a coroutine launched on this command's
 * main-thread scope once withStorage supplies the store. A Result.Error is mapped through toError,
 * while any exception becomes CommandError.ErrorDefault.
 */
package token.command

import app.plugin.withStorage
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import com.rensatec.ethermobilesdk.token.plugin.param.DeleteTokenParam
import app.validation.ParamsValidator
import errors.toError
import ether.error.Result
import app.result6.CommandError
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import reply.ReplySender

class RemoveTokenCommand :
    BaseCommand<DeleteTokenParam>(DeleteTokenParam::class.java, ParamsValidator()), CoroutineScope {

    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun execute(params: DeleteTokenParam, callback: ReplySender) {
        withStorage(callback) { tokenStore ->
            launch {
                try {
                    // A null tokenId throws here before the store is touched, so the caller gets
                    // the default error, not a storage error.
                    val tokenId: String = params.tokenId!!
                    when (val result = tokenStore.deleteToken(tokenId)) {
                        is Result.Success -> callback.replySuccess()

                        is Result.Error -> callback.replyError(result.value.toError())
                    }
                } catch (ex: Exception) {
                    callback.replyError(CommandError.ErrorDefault)
                }
            }
        }
    }
}
