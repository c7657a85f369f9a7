/*
 * Holds device info, pin and uuid type as an immutable data class implementing CryptoProvider.
 */
package app.crypto3

import com.rensatec.ethermobilesdk.renvevel.model.legacy.SerializedToken.UuidType
import crypto.CryptoProvider

data class CryptoProviderImpl(
    override val deviceInfo: String,
    override val pin: String,
    override val uuidType: UuidType,
) : CryptoProvider
