/*
 * Gives one-time, thread-safe setup of UidSdk and returns it as the DeviceIdProvider.
 */
package app.sdk

import android.accounts.Account
import android.app.Application

object SdkBootstrap {

    @JvmStatic
    fun initialize(app: Application,
                   sync : Boolean,
                   account : Account?,
                   group : String?,
                   reset : Boolean): DeviceIdProvider {
        // Locks on UidSdk so concurrent callers cannot initialize twice; later calls ignore their
        // arguments and get the already configured instance.
        synchronized(UidSdk) {
            if (!UidSdk.isInitialized) {
                UidSdk.init(app, sync, account, group, reset)
            }
            return UidSdk
        }
    }


}
