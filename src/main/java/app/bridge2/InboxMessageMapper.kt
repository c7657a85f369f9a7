/*
 * Converts a Marketing Cloud inbox message into the app's Message. The title and subject become
 * the notification options. Every inbox field, plus the message's custom keys, is flattened into a
 * string map that serves as the push data, and the result is tagged with origin "salesforce" and
 * favorite false.
 */
package app.bridge2

import com.rensatec.push.Message
import com.rensatec.push.NotificationOptions
import com.rensatec.push.Push
import com.salesforce.marketingcloud.messages.inbox.InboxMessage

object InboxMessageMapper {

    private fun InboxMessage?.toMap(): Map<String, String> {
        // A null message gives an empty data map rather than failing.
        if (this == null) return emptyMap()

        val customMap = customKeys() ?: emptyMap()

        // The deleted and read flags are stored as the strings "1" or "0", with null counted as
        // "0".
        val stringMap = mapOf(
            "id" to id(),
            "startDateUtc" to formatDateUtc(startDateUtc()),
            "endDateUtc" to formatDateUtc(endDateUtc()),
            "sendDateUtc" to formatDateUtc(sendDateUtc()),
            "alert" to alert().orEmpty(),
            "subject" to subject().orEmpty(),
            "title" to title().orEmpty(),
            "sound" to sound().orEmpty(),
            "url" to url(),
            "deleted" to BooleanConverter.toInt(deleted()).toString(),
            "read" to BooleanConverter.toInt(read()).toString()
        )

        // The custom keys are added last, so a custom key with a built-in name such as "title"
        // overrides that field.
        return stringMap + customMap
    }


    @JvmStatic
    fun toMessage(message: InboxMessage): Message {
        val builder = NotificationOptions.Builder()
        builder.setTitle(message.title())
        builder.setContent(message.subject())
        val options = builder.build()
        return Message(
            id = message.id(),
            read = message.read(),
            favorite = false,
            push = Push(
                origin = "salesforce",
                notification = options,
                data = message.toMap()
            )
        )
    }
}
