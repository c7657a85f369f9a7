/*
 * Gson envelope holding an operation name, a FIDO payload and optional additional data.
 */
package fido.payload

import com.google.gson.annotations.SerializedName

data class FidoNetworkRequestPayload(@SerializedName("operation") var operation: String = "", @SerializedName("payload") val fidoPayload: FidoPayload, @SerializedName("additional") var additional: AdditionalData? = null)
