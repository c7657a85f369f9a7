/*
 * Wraps a WebMessagesResponse, which Gson maps to the JSON key "bulk".
 */
package com.rensatec.plugin.push.command.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WebBulkMessagesResponse(
    @SerializedName("bulk") val bulk: WebMessagesResponse
)
