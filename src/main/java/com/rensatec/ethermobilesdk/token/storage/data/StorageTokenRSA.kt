package com.rensatec.ethermobilesdk.token.storage.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A class representing an RSA key for a security token
 *
 * @param privateKey the private key for the RSA key
 * @param authCode authentication code
 * @param deviceId the device ID
 * @param protocolVersion the protocol version
 */
@Keep
data class StorageTokenRSA(
        @SerializedName("privateKey") val privateKey: String,
        @SerializedName("authCode") val authCode: String,
        @SerializedName("deviceId") val deviceId: String,
        @SerializedName("protocolVersion") val protocolVersion: String
)
