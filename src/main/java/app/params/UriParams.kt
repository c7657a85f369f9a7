/*
 * Gson-mapped scheme and package id; hasPackageId reports whether the id is non-null.
 */
package app.params

import com.google.gson.annotations.SerializedName

data class UriParams(
    @SerializedName("scheme")
    val scheme: String?,
    @SerializedName("packageId")
    val packageId: String?
) {

    fun hasPackageId() = packageId != null

}
