/*
 * Carries the user id, transaction id and transaction text needed to sign a transaction, each a
 * required string mapped to a snake_case Gson key.
 */
package com.rensatec.plugin.naturalauthentication.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SignTransactionParams(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("transaction_id")
    val transactionId: String,
    @SerializedName("transaction_text")
    val transactionText: String
)
