/*
 * Builds a device id provider tagged ANDROID_OS_INSTALLATION. It uses SecureStorage and the
 * context's signature hash hex as its id, with token storage inherited from BaseStorageProvider.
 */
package deviceid

import android.content.Context
import com.rensatec.ethermobilesdk.renvevel.model.legacy.SerializedToken
import secure.storage.SecureStorage
import renvevel.util.getSignatureHashHex

class AndroidInstallationDeviceIdProvider(context: Context): BaseStorageProvider(context) {
    override val keyStorage = SecureStorage(context)
    override val storageKey = "tserialization"
    /**
     * Computed once, at construction.
     */
    override val deviceId = context.getSignatureHashHex()
    override val idSource: SerializedToken.UuidType = SerializedToken.UuidType.ANDROID_OS_INSTALLATION
}
