/*
 * Holds one process-wide PluginRunner that must be assigned before use.
 */
package app.storage4

import plugin.runner.PluginRunner

object ManagerHolder {
    lateinit var manager: PluginRunner
}
