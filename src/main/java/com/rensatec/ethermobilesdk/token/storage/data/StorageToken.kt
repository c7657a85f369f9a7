package com.rensatec.ethermobilesdk.token.storage.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A class representing a security token to store locally on the device
 *
 * @param id A unique identifier for this security token
 * @param rsa RSA information for this security token
 * @param activation activation information for this token
 * @param ocraSuite OCRA suite information for this token
 *
 */
@Keep
data class StorageToken(
    @SerializedName("id") val id: String,
    @SerializedName("rsa") val rsa: StorageTokenRSA,
    @SerializedName("activation") val activation: StorageTokenActivation?,
    @SerializedName("ocraSuite") val ocraSuite: StorageOcraSuite?
)
