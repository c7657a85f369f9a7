/*
 * The count queries are suspend functions returning ints, refresh answers through a MessageBulk
 * callback, and the per-message changes and notifications take a message id and return nothing.
 */
package app.push3

import com.rensatec.push.MessageBulk

/** The message store of a push handler, read and changed by the page through PushPlugin. */
interface Inbox {
    fun refreshInbox(callback: (MessageBulk) -> Unit)
    suspend fun getMessageCount(): Int
    suspend fun getUnreadMessageCount(): Int
    suspend fun getReadMessageCount(): Int
    fun setMessageRead(id: String)
    fun deleteMessage(id: String)
    fun markAllMessagesRead()
    fun markAllMessagesDeleted()
    fun notifyMessageOpened(id: String)
    fun notifyMessageDismissed(id: String)
    fun notifyMessageClicked(id: String)
}
