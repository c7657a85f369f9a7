package app.push3

import com.rensatec.push.MessageBulk

/**
 * [Inbox] that stores nothing: fetching yields an empty [MessageBulk] and every count is zero.
 * It is the default message store of [PushHandler2].
 */
class NoOpMessageStore : Inbox {
    override fun refreshInbox(callback: (MessageBulk) -> Unit) {
        // The callback runs synchronously on the caller's thread, before refreshInbox returns, so
        // callers never wait for a later delivery.
        callback.invoke(MessageBulk(emptyList()))
    }

    override fun markAllMessagesDeleted() = Unit

    /**
     * Counts are fixed at zero regardless of any earlier mark or remove call, since nothing is
     * recorded.
     */
    override suspend fun getUnreadMessageCount(): Int = 0

    override fun notifyMessageClicked(id: String) = Unit

    override fun markAllMessagesRead() = Unit

    override fun notifyMessageOpened(id: String) = Unit

    override fun deleteMessage(id: String) = Unit

    override suspend fun getMessageCount(): Int = 0

    override fun setMessageRead(id: String) = Unit

    override fun notifyMessageDismissed(id: String) = Unit

    override suspend fun getReadMessageCount(): Int = 0
}
