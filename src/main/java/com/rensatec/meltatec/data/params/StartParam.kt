/*
 * Holds nullable start values that Gson maps using the keys given in @SerializedName.
 */
package com.rensatec.meltatec.data.params

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Leaving out id in a Kotlin call gives "start", but passing null explicitly stores null.
 */
@Keep
data class StartParam(
    @SerializedName("id")
    val id: String? = "start",
    @SerializedName("cid")
    val cid: String?,
    @SerializedName("wuptUrl")
    val wuptUrl: String?,
    @SerializedName("customerSessionId")
    val customerSessionId: String?,
    @SerializedName("direct")
    val direct: String?,
    @SerializedName("enableHybridSolution")
    val enableHybridSolution: Boolean?,
)
