/*
 * Wraps a list of Message values; unlike Message, it is not a data class.
 */
package com.rensatec.push

import androidx.annotation.Keep

@Keep
class MessageBulk(
    val messages: List<Message>
)
