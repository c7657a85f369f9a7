/*
 * Gson-mapped request body whose fields are all nullable, so keys missing from the JSON read as
 * null.
 */
package fido.payload

import com.google.gson.annotations.SerializedName

data class FidoPayload(
        @SerializedName("message")
        val message: String?,
        @SerializedName("attributes")
        val attributes: AppAttributes?,
        @SerializedName("session")
        val session: Session?,
        @SerializedName("transaction")
        val transaction: Transaction?,
        @SerializedName("expirationDate")
        val expirationDate: Long?,
        @SerializedName("tag")
        val tag: String?
)
