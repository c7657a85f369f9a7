package app.inbox

import app.bridge2.InboxMessageMapper
import app.bridge2.withPushModule
import app.push3.Inbox
import com.rensatec.push.MessageBulk
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Forwards each Inbox call to the push module's inbox message manager through withPushModule,
 * while the open, click and dismiss notifications do nothing.
 */
class MarketingCloudInbox : Inbox {

    override fun markAllMessagesRead() {
        withPushModule { it.getInboxMessageManager().markAllMessagesRead() }
    }

    override fun setMessageRead(id: String) {
        withPushModule { it.getInboxMessageManager().setMessageRead(id) }
    }

    override fun notifyMessageDismissed(id: String) {
        // No-op for Marketing Cloud
    }

    override fun deleteMessage(id: String) {
        withPushModule { it.getInboxMessageManager().deleteMessage(id) }
    }

    /**
     * The coroutine resumes only when withPushModule runs the block, so if it never does, the
     * caller stays suspended.
     */
    override suspend fun getMessageCount(): Int = suspendCoroutine { cont ->
        withPushModule { cont.resume(it.getInboxMessageManager().getMessageCount()) }
    }

    override suspend fun getUnreadMessageCount(): Int = suspendCoroutine { cont ->
        withPushModule { cont.resume(it.getInboxMessageManager().getUnreadMessageCount()) }
    }

    override suspend fun getReadMessageCount(): Int = suspendCoroutine { cont ->
        withPushModule { cont.resume(it.getInboxMessageManager().getReadMessageCount()) }
    }

    override fun markAllMessagesDeleted() {
        withPushModule { it.getInboxMessageManager().markAllMessagesDeleted() }
    }

    override fun notifyMessageOpened(id: String) {
        // No-op for Marketing Cloud
    }

    /**
     * The refresh result passed to the inner lambda is ignored, and once any refresh completes the
     * full message list is read again from the manager.
     */
    override fun refreshInbox(callback: (MessageBulk) -> Unit) {
        withPushModule {
            it.getInboxMessageManager().refreshInbox { _ ->
                val messages = it.getInboxMessageManager().getMessages().map { m -> InboxMessageMapper.toMessage(m) }
                callback(MessageBulk(messages))
            }
        }
    }

    override fun notifyMessageClicked(id: String) {
        // No-op for Marketing Cloud
    }
}
