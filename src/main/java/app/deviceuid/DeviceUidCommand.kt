package app.deviceuid

import app.plugin3.PluginBase
import app.sdk.DeviceIdProvider
import com.rensatec.androidtoolkit.plugin.command.Command
import commandfactory.CommandRegistry
import app.deviceuid2.GetUidCommand as UidCommand

/**
 * Plugin named "DeviceUID" that registers the "getuid" command, which returns the device UID.
 */
class DeviceUidCommand(private val deviceUid: DeviceIdProvider) : PluginBase() {

    /**
     * The plugin is looked up by this exact name, so renaming it changes how callers reach
     * "getuid".
     */
    override fun getPluginName(): String = "DeviceUID"
    override fun createStore(): CommandRegistry = GetUidCommand(deviceUid)

    /**
     * Registers the "getuid" command for the given device UID provider.
     */
    inner class GetUidCommand(deviceUid: DeviceIdProvider) : CommandRegistry() {
        init {
            // The factory lambda runs per lookup, so each "getuid" request gets a fresh UidCommand
            // over the same provider.
            register("getuid"){ createUidCommand(deviceUid) }
        }

        private fun createUidCommand(deviceUid: DeviceIdProvider): Command<*> =
            UidCommand(deviceUid)
    }
}
