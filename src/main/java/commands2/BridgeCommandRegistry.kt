/*
 * Fills a command registry at construction time. Each string action key is registered with a
 * CommandFactory, and every command is built with the ActionLauncher passed to the constructor.
 * The anonymous factories construct a fresh command on each create() call. The sharefile and
 * shareimage factories instead hold one KeyStoreCommand made once in init. Every factory casts its
 * command to Command<Any> unchecked, so the registry handles a single uniform type.
 */
package commands2

import com.rensatec.androidtoolkit.plugin.command.Command
import commandfactory.CommandFactory
import commandfactory.CommandRegistry
import app.plugin.commands.ConfigureCommand
import app.plugin.commands.CredentialCommand
import app.plugin.commands.KeyCheckCommand
import app.plugin.commands.KeyDeleteCommand
import app.plugin.commands.KeyQueryCommand
import app.plugin.commands.KeyStoreCommand
import app.plugin.commands.OpenSettingsCommand
import app.plugin.commands.ResetCommand
import app.media.ActionLauncher

internal class BridgeCommandRegistry(val actionLauncher: ActionLauncher) : CommandRegistry() {

    /**
     * All registration runs in the constructor, so every key is in place before any caller can
     * look one up.
     */
    init {
        register("openmaps", object : CommandFactory {
            override fun create(): Command<Any> {
                return ConfigureCommand(actionLauncher) as Command<Any>
            }
        })

        register("canopenuri", object : CommandFactory {
            override fun create(): Command<Any> {
                return CredentialCommand(actionLauncher) as Command<Any>
            }
        })

        register("openuri", object : CommandFactory {
            override fun create(): Command<Any> {
                return KeyCheckCommand(actionLauncher) as Command<Any>
            }
        })

        register("openmarket", object : CommandFactory {
            override fun create(): Command<Any> {
                return ResetCommand(actionLauncher) as Command<Any>
            }
        })

        register("opendialer", object : CommandFactory {
            override fun create(): Command<Any> {
                return KeyDeleteCommand(actionLauncher) as Command<Any>
            }
        })

        register("share", object : CommandFactory {
            override fun create(): Command<Any> {
                return KeyQueryCommand(actionLauncher) as Command<Any>
            }
        })

        // This key is read from the command class rather than written as a literal, so it follows
        // whatever value that class defines.
        register(OpenSettingsCommand.action, object : CommandFactory {
            override fun create(): Command<Any> {
                return OpenSettingsCommand(actionLauncher) as Command<Any>
            }
        })

        // both share commands reuse the same instance
        val keyStore = KeyStoreCommand(actionLauncher)
        register("sharefile", ShareFileFactory(keyStore))
        register("shareimage", ShareImageFactory(keyStore))
    }

    /**
     * create() hands back the injected object itself on every call, so both keys and all lookups
     * get the same KeyStoreCommand and nothing is constructed at lookup time.
     */
    private class ShareFileFactory(private val keyStore: KeyStoreCommand) : CommandFactory {
        override fun create(): Command<Any> {
            return keyStore as Command<Any>
        }
    }

    private class ShareImageFactory(private val keyStore: KeyStoreCommand) : CommandFactory {
        override fun create(): Command<Any> {
            return keyStore as Command<Any>
        }
    }
}
