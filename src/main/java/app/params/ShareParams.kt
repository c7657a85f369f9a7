/*
 * Gson-mapped parameters whose JSON "value" field carries the text.
 */
package app.params

import com.google.gson.annotations.SerializedName

data class ShareParams(
    @SerializedName("value")
    val text: String?
)
