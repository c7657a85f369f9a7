/*
 * Maps each message's id, its read and favorite flags, and its push's origin, notification and
 * data into the page's response types, keeping the messages' order.
 */
package mappers

import com.rensatec.plugin.push.command.response.WebMessageResponse
import com.rensatec.plugin.push.command.response.WebMessagesResponse
import com.rensatec.plugin.push.command.response.WebPushResponse
import com.rensatec.push.MessageBulk

/** The inbox messages in the form the page reads. */
object BulkMapper {
    fun map(bulk: MessageBulk) = WebMessagesResponse(bulk.messages.map {
        WebMessageResponse(it.id, it.read, it.favorite, WebPushResponse(it.push.origin, it.push.notification, it.push.data))
    })
}
