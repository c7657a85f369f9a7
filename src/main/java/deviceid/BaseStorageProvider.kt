/*
 * Gives every subclass the same kind of token preferences storage and leaves the keys and id to
 * each subclass.
 */
package deviceid

import android.content.Context
import app.session.DeviceIdProvider
import token.storage.TokenPreferencesStorage

abstract class BaseStorageProvider(context: Context): DeviceIdProvider {

    /**
     * Built on the first getStorage call and reused by that instance afterwards.
     */
    private val tokenStorage by lazy { TokenPreferencesStorage(context, "com.rensatec.ethermobile.renvevel") }

    override fun getStorage() = tokenStorage

}
