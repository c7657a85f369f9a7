/*
 * Passes the ocraSuite from DefaultOcraSuiteParam to the store's setOcraSuite and replies with
 * plain success or an error. The store call runs in a coroutine on this command's main-thread
 * scope after withStorage supplies the store. A storage failure is mapped through toError.
 */
package token.command

import app.plugin.withStorage
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import app.validation.ParamsValidator
import errors.toError
import ether.error.Result
import app.result6.CommandError
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import ocra.params.DefaultOcraSuiteParam
import reply.ReplySender

class SetDefaultOcraSuiteCommand :
    BaseCommand<DefaultOcraSuiteParam>(DefaultOcraSuiteParam::class.java, ParamsValidator()), CoroutineScope {

    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun execute(params: DefaultOcraSuiteParam, callback: ReplySender) {
        withStorage(callback) { tokenStore ->
            launch {
                try {
                    // A null ocraSuite throws here before setOcraSuite is called.
                    val ocraSuite: String = params.ocraSuite!!
                    when (val result = tokenStore.setOcraSuite(ocraSuite)) {
                        is Result.Success -> callback.replySuccess()

                        is Result.Error -> callback.replyError(result.value.toError())
                    }
                } catch (ex: Exception) {
                    // Catches the null check above and any exception from setOcraSuite alike; the
                    // exception itself is not passed back to the caller.
                    callback.replyError(CommandError.ErrorDefault)
                }
            }
        }
    }
}
