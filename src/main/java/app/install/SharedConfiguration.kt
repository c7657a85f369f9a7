/*
 * Serializable configuration that carries the fingerprint list under the key fingerprintList.
 */
package app.install

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SharedConfiguration(
    @SerialName("fingerprintList")
    val fingerprints: List<Fingerprint>
)
