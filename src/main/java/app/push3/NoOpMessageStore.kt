package app.push3

import com.rensatec.push.MessageBulk

/**
 * [Inbox] that stores nothing: fetching yields an empty [MessageBulk] and every count is zero.
 * It is the default message store of [PushHandler2].
 */
class NoOpMessageStore : Inbox {
    override fun fetchMessages(callback: (MessageBulk) -> Unit) {
        // The callback runs synchronously on the caller's thread, before fetchMessages returns, so
        // callers never wait for a later delivery.
        callback.invoke(MessageBulk(emptyList()))
    }

    override fun clearAll() = Unit

    /**
     * Counts are fixed at zero regardless of any earlier mark or remove call, since nothing is
     * recorded.
     */
    override suspend fun countUnread(): Int = 0

    override fun markDelivered(id: String) = Unit

    override fun purge() = Unit

    override fun markOpened(id: String) = Unit

    override fun remove(id: String) = Unit

    override suspend fun countPending(): Int = 0

    override fun setMessageRead(id: String) = Unit

    override fun markUnread(id: String) = Unit

    override suspend fun countFailed(): Int = 0
}
