/*
 * Handles a share request by running it through the shared manager on a main-thread coroutine
 * scope, then turns the result into a reply.
 */
package app.share2

import app.result2.CommandResult
import app.share3.ShareRequest
import app.storage4.ManagerHolder

import com.rensatec.androidtoolkit.plugin.command.BaseCommand

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import reply.ReplySender

class ShareCommand : BaseCommand<ShareRequest>(ShareRequest::class.java) {
    private val scope: CoroutineScope = MainScope()

    companion object

    private fun doShare(request: ShareRequest, replySender: ReplySender) {
        // This returns at once, and the reply is sent later from the launched coroutine.
        scope.launch {
            val runner = ManagerHolder.manager
            val result = runner.run(mApplication.applicationContext, request)

            // Only Idle and ErrorResult send a reply; any other result leaves the sender
            // unanswered.
            when (result) {
                is CommandResult.Idle -> {
                    replySender.replySuccess()
                }

                is CommandResult.ErrorResult -> replySender.replyError(
                    result.value
                )

                else -> {
                }
            }
        }
    }

    override fun execute(request: ShareRequest, replySender: ReplySender) {
        doShare(request, replySender)
    }
}
