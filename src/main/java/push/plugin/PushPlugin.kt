/*
 * Exposes PushCommands as this plugin's command store and, once initialized, forwards each push
 * the PushManager reports to the dispatcher's action dispatcher.
 */
package push.plugin

import android.content.Context
import app.plugin3.PluginBase
import app.push3.PushManager
import commandfactory.CommandRegistry
import dispatch.Dispatcher

class PushPlugin(
    private val context: Context,
    private val pushManager: PushManager
) : PluginBase() {
    override fun createStore(): CommandRegistry = PushCommands(context, pushManager)

    override fun getPluginName() = PushPlugin.pluginName

    override fun initialize(pluginContext: Dispatcher?) {
        super.initialize(pluginContext)

        // If the dispatcher or its action dispatcher is null, pushes are dropped silently; each
        // initialize call adds another observer.
        pushManager.addPushObserver { push -> pluginContext?.actionDispatcher()?.let { dispatchPush(it, push) } }
    }

    companion object {
        const val pluginName = "PushPlugin"
    }
}
