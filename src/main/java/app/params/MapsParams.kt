/*
 * Gson-mapped map parameters: optional URI string, coordinates and name, plus a zoom level that is
 * a non-null Int, so Gson leaves it 0 if missing.
 */
package app.params

import com.google.gson.annotations.SerializedName

data class MapsParams(
    @SerializedName("uriString")
    val uriString: String?,
    @SerializedName("latitude")
    val latitude: Double?,
    @SerializedName("longitude")
    val longitude: Double?,
    @SerializedName("zoom")
    val zoom: Int,
    @SerializedName("name")
    val name: String?
)
