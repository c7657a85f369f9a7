/*
 * Starts the shared SDK facade with the application, the mapped start parameters and the current
 * activity, which may be null, then replies synchronously with success or the mapped error.
 */
package app.command

import android.app.Activity
import app.commands.SdkHolder
import app.errors.toError
import app.result.ApiResult
import com.rensatec.androidtoolkit.plugin.command.Command
import com.rensatec.meltatec.data.domain.StartEntity
import com.rensatec.meltatec.data.params.StartParam
import reply.ReplySender

class StartCommand2 : Command<StartParam>(StartParam::class.java, StartValidator()) {

    override fun execute(params: StartParam, callback: ReplySender) {
        val facade = SdkHolder.get()
        val entity = params.toEntity()
        val result = facade.start(
            mApplication,
            entity,
            currentActivity()
        )
        when (result) {
            is ApiResult.Success -> callback.replySuccess()
            is ApiResult.Failure -> callback.replyError(result.exception.toError())
        }
    }

    // Current activity from the container; may be null.
    private fun currentActivity(): Activity? {
        // The nullable cast lets a null result through, but throws if the container returns an
        // object that is not an Activity.
        return (mActivityContainer.get().activity(null) as Activity?)
    }

    /**
     * Maps four fields by position, so their order must match the StartEntity constructor.
     */
    private fun StartParam.toEntity() = StartEntity(
        cid,
        wuptUrl,
        customerSessionId,
        enableHybridSolution
    )
}
