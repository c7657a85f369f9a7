/*
 * Initializes the shared SDK facade from the init parameters inside a coroutine on a main-thread
 * scope, then replies success or the mapped error. execute returns at once, and the reply comes
 * only after initialize finishes.
 */
package app.command

import app.commands.SdkHolder
import app.errors.toError
import app.result.ApiResult
import com.rensatec.androidtoolkit.plugin.command.Command
import com.rensatec.meltatec.data.domain.InitEntity
import com.rensatec.meltatec.data.params.InitParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import reply.ReplySender

class InitCommand : Command<InitParam>(InitParam::class.java, InitValidator()), CoroutineScope {

    /**
     * MainScope dispatches on the main thread, so initialize's result and the reply callback are
     * handled there.
     */
    private val scope = MainScope()
    override val coroutineContext get() = scope.coroutineContext

    override fun execute(params: InitParam, callback: ReplySender) {
        launch {
            val facade = SdkHolder.get()
            val entity = params.toEntity()
            when (val result = facade.initialize(entity)) {
                is ApiResult.Success -> callback.replySuccess()
                is ApiResult.Failure -> callback.replyError(result.exception.toError())
            }
        }
    }

    /**
     * Copies eight fields by position, so their order must match the InitEntity constructor's
     * parameter order.
     */
    private fun InitParam.toEntity() = InitEntity(
        apiUrl,
        action,
        uniqueId,
        customerSessionId,
        solution,
        brand,
        applicationId,
        cid
    )
}
