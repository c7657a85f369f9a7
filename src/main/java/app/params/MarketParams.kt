/*
 * Gson-mapped parameters holding a nullable package id under "packageId".
 */
package app.params

import com.google.gson.annotations.SerializedName

data class MarketParams(
    @SerializedName("packageId")
    val packageId: String?
)
