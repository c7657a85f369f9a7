/*
 * Supplies MarketingPlugin as this plugin's command store. Initialization sets up AnalyticsHolder
 * with the constructor's context and config first, then passes the dispatcher to the base class's
 * initialization.
 */
package app.analytics

import android.content.Context
import app.analytics3.AnalyticsHolder
import app.plugin3.PluginBase
import commandfactory.CommandRegistry
import dispatch.Dispatcher

class AdobeAnalyticsPlugin(private val context: Context, private val config: AnalyticsConfig) : PluginBase() {
   override fun createStore(): CommandRegistry {
      return MarketingPlugin()
   }

   override fun getPluginName(): String {
      return "AdobeAnalyticsData"
   }

   public override fun initialize(pluginContext: Dispatcher?) {
      // The order is kept so AnalyticsHolder is initialized before the base plugin's own
      // initialization with the dispatcher.
      AnalyticsHolder.initialize(this.context, this.config)
      super.initialize(pluginContext)
   }

   companion object {
   }
}
