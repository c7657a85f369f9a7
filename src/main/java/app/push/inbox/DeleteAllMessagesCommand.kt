/*
 * Looks up the inbox store for the request's service, marks all of its messages deleted, and
 * replies success once that call returns.
 */
package app.push.inbox

import app.push.InboxParamParser
import app.push3.PushManager
import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import com.rensatec.plugin.push.command.inbox.params.InboxParams
import reply.ReplySender

class DeleteAllMessagesCommand(private val pushManager: PushManager) : PluginCommand<InboxParams>(InboxParams::class.java,
   InboxParamParser()) {
   override fun execute(params: InboxParams, callback: ReplySender) {
      // A null serviceId throws here, so no reply is sent and nothing is marked.
      this.pushManager.getMessageStore(params.serviceId!!).markAllMessagesDeleted()
      callback.replySuccess()
   }

   companion object {
   }
}
