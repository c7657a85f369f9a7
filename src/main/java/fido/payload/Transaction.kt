/*
 * Gson-mapped transaction with an optional id and display text.
 */
package fido.payload

import com.google.gson.annotations.SerializedName

data class Transaction(
        @SerializedName("transactionId")
        val transactionId: String?,
        @SerializedName("transactionText")
        val transactionText: String?
)
