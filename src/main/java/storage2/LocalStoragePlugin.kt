/*
 * On initialize, the plugin runs the base setup and initializes SettingsStore with the
 * dispatcher's application. It then configures StorageRegistry with a SharedPrefsWrapper and the
 * default serializer, and its commands come from StorageCommandRegistry.
 */
package storage2

import dispatch.Dispatcher
import app.plugin3.PluginBase
import app.prefs2.SharedPrefsWrapper
import app.storage5.SettingsStore
import commandfactory.CommandRegistry

class LocalStoragePlugin : PluginBase() {

    override fun initialize(components: Dispatcher) {
        super.initialize(components)

        val context = components.application

        SettingsStore.initialize(context)
        StorageRegistry.configure(SharedPrefsWrapper())
    }
    override fun getPluginName() = "LocalStoragePlugin"
    override fun createStore(): CommandRegistry {
        return StorageCommandRegistry()
    }
}
