/*
 * Serializable fingerprint: the algorithm is read from "mdAlgorithm" and the value is normalized
 * by SignatureSerializer.
 */
package app.install

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Fingerprint(
    @SerialName("mdAlgorithm")
    val algorithm: String,
    @Serializable(with = SignatureSerializer::class)
    val value: String,
)
