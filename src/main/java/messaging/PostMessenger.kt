package messaging

import responder.PluginResponder

/**
 * Where a Kotlin plugin's own messages go: the page's channel, under the plugin's name.
 */
class PostMessenger(val channel: String, val pluginName: String?, val target: PluginResponder)
