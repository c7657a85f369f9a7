/*
 * Plugin that builds an intent-based action launcher from the file-system configuration when it is
 * initialized, and hands that launcher to callers through a bridge command registry.
 */
package app.action

import app.media.ActionLauncher
import app.media.ActionLauncherConfig
import app.media.IntentActionLauncher
import app.params.FileSystemConfig
import app.plugin3.PluginBase
import dispatch.Dispatcher
import commandfactory.CommandRegistry
import commands2.BridgeCommandRegistry

class ActionLauncherModule(
    private val config: FileSystemConfig
) : PluginBase() {

    override fun getPluginName() = "ActionLauncher"

    companion object

    private lateinit var actionLauncher: ActionLauncher

    private fun buildConfig(fileConfig: FileSystemConfig) = ActionLauncherConfig(
        fileConfig.authorities, fileConfig.targetPath
    )

    /**
     * createStore reads the lateinit actionLauncher, so any call to it before this assignment
     * throws UninitializedPropertyAccessException.
     */
    override fun initialize(components: Dispatcher) {
        val context = components.application

        actionLauncher = IntentActionLauncher(
            context = context,
            actionLauncherConfig = buildConfig(config)
        )
        super.initialize(components)
    }

    override fun createStore(): CommandRegistry = BridgeCommandRegistry(actionLauncher)
}
