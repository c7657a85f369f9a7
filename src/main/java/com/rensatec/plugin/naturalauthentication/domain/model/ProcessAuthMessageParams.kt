/*
 * Wraps a single message string, which Gson serializes under the "message" key.
 */
package com.rensatec.plugin.naturalauthentication.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ProcessAuthMessageParams(
    @SerializedName("message")
    val message: String
) {
    companion object {
        /**
         * Must stay equal to the SerializedName key above.
         */
        internal const val MESSAGE_KEY = "message"
    }
}
