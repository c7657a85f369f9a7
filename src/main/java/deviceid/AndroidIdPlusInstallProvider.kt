/*
 * Builds a device id provider tagged ANDROID_ID_PLUS_FIRST_INSTALL. It pairs KeyStorage and the id
 * from readDeviceId with the token storage it inherits from BaseStorageProvider.
 */
package deviceid

import android.content.Context
import ether.secure.KeyStorage
import keystore.readDeviceId
import com.rensatec.ethermobilesdk.renvevel.model.legacy.SerializedToken

class AndroidIdPlusInstallProvider(context: Context): BaseStorageProvider(context) {

    override val keyStorage = KeyStorage(context)
    override val storageKey = "key"
    /**
     * Read once, when the provider is constructed, not on each access.
     */
    override val deviceId = readDeviceId(context)
    override val idSource: SerializedToken.UuidType = SerializedToken.UuidType.ANDROID_ID_PLUS_FIRST_INSTALL

}
