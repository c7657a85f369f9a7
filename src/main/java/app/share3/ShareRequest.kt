/*
 * Gson model for a share request. The JSON keys shareTitle and shareContent fill the fields, and
 * absent keys leave them null.
 */
package app.share3

import com.google.gson.annotations.SerializedName

data class ShareRequest(
    @SerializedName("shareTitle")  val title    : String?,
    @SerializedName("shareContent")val contents : List<Content>?
)
{
    data class Content(
        @SerializedName("source"  )val source   : String?,
        @SerializedName("filename")val filename : String?,
        @SerializedName("content" )val content  : String?
    )
}
