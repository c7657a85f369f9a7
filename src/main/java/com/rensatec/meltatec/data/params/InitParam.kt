/*
 * Holds nullable initialisation values that Gson maps to and from the JSON keys named in
 * @SerializedName.
 */
package com.rensatec.meltatec.data.params

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keys differ from property names: uniqueId is read and written as UUID, cid as CustomerId, and
 * the Application Id key contains a space.
 */
@Keep
data class InitParam(
    @SerializedName("ApiUrl")
    val apiUrl: String?,
    @SerializedName("Action")
    val action: String?,
    @SerializedName("UUID")
    val uniqueId: String?,
    @SerializedName("CustomerSessionID")
    val customerSessionId: String?,
    @SerializedName("Solution")
    val solution: String?,
    @SerializedName("Brand")
    val brand: String?,
    @SerializedName("Application Id")
    val applicationId: String?,
    @SerializedName("CustomerId")
    val cid: String?,
)
