/*
 * getPluginName gives the name the plugin is known by, and createStore builds a new, empty
 * registry each time it is called.
 */
package hub

import app.plugin3.PluginBase
import commandfactory.CommandRegistry

/**
 * The "Hub" plugin that Colombia's config registers. The first commit names none of its
 * commands, so its registry is empty and every call gets the plugin's "no such command" reply.
 */
class HubPlugin : PluginBase() {
    override fun getPluginName(): String = "Hub"

    override fun createStore(): CommandRegistry = CommandRegistry()
}
