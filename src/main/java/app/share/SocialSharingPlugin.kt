/*
 * Registers the SocialSharing plugin, whose commands come from a ShareModule built by createStore.
 */
package app.share

import app.plugin3.PluginBase
import app.storage4.ManagerHolder
import commandfactory.CommandRegistry
import plugin.runner.DefaultShareManager
import plugin.runner.PluginRunner
import sharing.Sharer

class SocialSharingPlugin @JvmOverloads constructor(runner: PluginRunner = DefaultShareManager(Sharer())) : PluginBase() {

    init {
        // Every new instance overwrites the shared holder's runner, which by default is a
        // DefaultShareManager over a new Sharer.
        ManagerHolder.manager = runner
    }

    override fun getPluginName(): String {
        return "SocialSharing"
    }

    override fun createStore(): CommandRegistry = ShareModule()

    companion object
}
