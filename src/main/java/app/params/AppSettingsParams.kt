/*
 * Gson-mapped parameters whose JSON "value" field carries the package id.
 */
package app.params

import com.google.gson.annotations.SerializedName

data class AppSettingsParams(
    @SerializedName("value")
    val packageId: String?
)
