/*
 * Deletes one inbox message from the message store the push manager returns for the message's
 * service, then replies success. A null service or message id throws at the !! assertion, so no
 * reply is sent.
 */
package app.push.inbox

import app.push.MessageParamParser
import app.push3.PushManager
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import com.rensatec.plugin.push.command.inbox.params.InboxMessageParam
import reply.ReplySender

internal class InboxMessageDeleteCommand(
  private val pushManager: PushManager
) : BaseCommand<InboxMessageParam>(InboxMessageParam::class.java, MessageParamParser()) {

  companion object {}

  override fun execute(
    params: InboxMessageParam,
    callback: ReplySender
  ) {
    with(params) {
      pushManager.getMessageStore(serviceId!!).deleteMessage(messageId!!)
    }
    callback.replySuccess()
  }
}
