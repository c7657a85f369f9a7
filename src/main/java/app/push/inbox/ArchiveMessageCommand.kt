/*
 * Tells the message store for the request's service that one message was dismissed, then replies
 * success. The store lookup and the notification run synchronously inside execute.
 */
package app.push.inbox

import app.push.MessageParamParser
import app.push3.PushManager
import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import com.rensatec.plugin.push.command.inbox.params.InboxMessageParam
import reply.ReplySender

class ArchiveMessageCommand(private val pushManager: PushManager) : PluginCommand<InboxMessageParam>(InboxMessageParam::class.java,
   MessageParamParser()) {
   override fun execute(params: InboxMessageParam, callback: ReplySender) {
      // Both serviceId and messageId must be non-null; if either is null, this line throws before
      // replySuccess, so no success reply is sent.
      this.pushManager.getMessageStore(params.serviceId!!).notifyMessageDismissed(params.messageId!!)
      callback.replySuccess()
   }

   companion object {
   }
}
