package com.rensatec.ethermobilesdk.token.storage.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.Calendar

/**
 * A class representing a token activation for persisting on the local device
 *
 * @param tokenId a unique identifier of the generated token
 * @param data the activation data
 * @param configuration the configuration
 * @param seed the seed to be used
 * @param timestamp the timestamp of the activation, defaulting to the current time
 *
 */
@Keep
data class StorageTokenActivation(
        @SerializedName("tokenId")       val tokenId: String,
        @SerializedName("activationData")       val data: String,
        @SerializedName("configuration") val configuration: String,
        @SerializedName("seed")          val seed: String,
        @SerializedName("timestamp")     val timestamp: Long = Calendar.getInstance().timeInMillis
)
