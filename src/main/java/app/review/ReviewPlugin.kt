/*
 * createStore returns a new ReviewModule on each call as the plugin's command registry.
 */
package app.review

import app.plugin3.PluginBase
import commandfactory.CommandRegistry

/** The "rateapp" plugin: its one command opens Play's in-app review over the page. */
class ReviewPlugin : PluginBase() {
    override fun getPluginName(): String = "rateapp"

    override fun createStore(): CommandRegistry = ReviewModule()
}
