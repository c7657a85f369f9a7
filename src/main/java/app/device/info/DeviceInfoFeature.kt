/*
 * Plugin named DeviceInfo: initialize runs the base setup before preparing DeviceInfoClientHolder
 * with the context, and createStore returns a new DeviceInfoRegistry.
 */
package app.device.info

import android.content.Context
import app.plugin3.PluginBase
import device.info2.DeviceInfoClientHolder
import dispatch.Dispatcher

class DeviceInfoFeature(
    private val context: Context
) : PluginBase() {

    override fun getPluginName(): String = "DeviceInfo"

    override fun initialize(config: Dispatcher) {
        super.initialize(config)
        DeviceInfoClientHolder.initialize(context)
    }

    override fun createStore(): DeviceInfoRegistry = DeviceInfoRegistry()
}
