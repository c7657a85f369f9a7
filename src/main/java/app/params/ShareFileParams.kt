/*
 * Gson-mapped parameters: "value" maps to data, plus an optional MIME type.
 */
package app.params

import com.google.gson.annotations.SerializedName

data class ShareFileParams(
    @SerializedName("value")
    val data: String?,
    @SerializedName("mimetype")
    val mimetype: String?
)
