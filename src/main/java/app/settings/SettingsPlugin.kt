/*
 * Registers the command name "opensetting" against one shared factory. That factory builds a new
 * OpenSettingsCommand on every create call, so each command resolves its settings provider again.
 */
package app.settings

import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import commandfactory.CommandFactory
import commandfactory.CommandRegistry

class SettingsPlugin : CommandRegistry() {
   init {
      register("opensetting", OpenSettingsFactory.instance)
   }

   internal class OpenSettingsFactory : CommandFactory {
      override fun create(): PluginCommand<Any?> {
         // The cast is unchecked and only lets the typed command fit the factory's
         // PluginCommand<Any?> return type.
         return OpenSettingsCommand() as PluginCommand<Any?>
      }

      companion object {
         /**
          * The single shared factory instance that the registration in init uses.
          */
         val instance: OpenSettingsFactory = OpenSettingsFactory()
      }
   }

   companion object {
   }
}
