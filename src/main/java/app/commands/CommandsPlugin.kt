/*
 * createStore puts the SDK into SdkHolder before building the CommandRegistry, so SdkHolder.get
 * stops throwing once the store has been created.
 */
package app.commands

import app.plugin3.PluginBase
import app.sdk3.CommandsSdk

/**
 * The pages' MeltaTec plugin: its commands run on the given SDK.
 */
class CommandsPlugin(private val commandsSdk: CommandsSdk) : PluginBase() {

    override fun createStore(): CommandRegistry {
        SdkHolder.set(commandsSdk)
        return CommandRegistry()
    }

    override fun getPluginName(): String = pluginName

    companion object {
        const val pluginName = "MeltaTec"
    }
}
