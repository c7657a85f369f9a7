/*
 * Robolectric calls onSetupApplicationState during each environment setup, which is what puts the
 * install ahead of the Application's creation.
 */
package start

import devicekeystore.AndroidKeyStoreProvider
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * The device's part that comes before any app code: the phone's "AndroidKeyStore" provider, which
 * Robolectric lacks, is there before the Application from the manifest is created.
 */
class DevicePlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        AndroidKeyStoreProvider.install()
    }
}
