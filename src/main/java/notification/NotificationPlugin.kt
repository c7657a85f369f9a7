/*
 * Supplies a plugin whose name is fixed and whose command store is built new on each createStore
 * call.
 */
package notification

import app.plugin3.PluginBase
import commandfactory.CommandRegistry

/**
 * The "Notification" plugin that Peru's config registers. The first commit names none of its
 * commands, so its registry is empty and every call gets the plugin's "no such command" reply.
 */
class NotificationPlugin : PluginBase() {
    override fun getPluginName(): String = "Notification"

    /**
     * Nothing is added to the registry here, so the store starts and stays empty.
     */
    override fun createStore(): CommandRegistry = CommandRegistry()
}
