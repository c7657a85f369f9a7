/*
 * Gson-mapped session block holding optional policy, user id and tenant strings.
 */
package fido.payload

import com.google.gson.annotations.SerializedName

data class Session(
        @SerializedName("policy")
        val policy: String?,
        @SerializedName("userId")
        val userId: String?,
        @SerializedName("tenant")
        val tenant: String?
)
