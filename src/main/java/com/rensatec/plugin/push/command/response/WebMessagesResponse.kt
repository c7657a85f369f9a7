/*
 * Holds a message list, which Gson maps to the JSON key "messages".
 */
package com.rensatec.plugin.push.command.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WebMessagesResponse(
    @SerializedName("messages") val messages: List<WebMessageResponse>
)
