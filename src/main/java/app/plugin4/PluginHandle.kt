/*
 * Stores the PluginTarget; origin and pluginName are accepted but not kept as properties.
 */
package app.plugin4

import app.plugin.PluginTarget

class PluginHandle(
    origin: String,
    pluginName: String,
    private val target: PluginTarget,
)
