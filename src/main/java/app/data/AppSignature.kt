package app.data

import com.google.gson.annotations.SerializedName

/**
 * Application id with its SHA-256 fingerprint, deserialized by Gson.
 */
data class AppSignature(
    @SerializedName("applicationId")
    val applicationId: String,
    @SerializedName("sha256")
    val sha256: String
)
