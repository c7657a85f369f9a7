/*
 * Implementations supply three read-only device values; the interface itself holds no logic.
 */
package crypto

import com.rensatec.ethermobilesdk.renvevel.model.legacy.SerializedToken.UuidType

/** The device values that a legacy token's seed is encrypted under. */
interface CryptoProvider {
    val deviceInfo: String
    val pin: String
    val uuidType: UuidType
}
