/*
 * Maps lowercase command names to singleton factories that build the proximity plugin's commands.
 * A caller looks up a name in the registry and calls create on the factory it gets back.
 */
package app.proximity

import com.rensatec.proximity.plugin.command.DisableScreenOffWhenNearCommand
import com.rensatec.proximity.plugin.command.EnableScreenOffWhenNearCommand
import com.rensatec.proximity.plugin.command.GetProximityCommand
import com.rensatec.proximity.plugin.command.StartCommand
import com.rensatec.proximity.plugin.command.StopCommand
import commandfactory.CommandFactory
import commandfactory.CommandRegistry

class ProximityCommandRegistry : CommandRegistry() {

    companion object {}

    /**
     * Registration runs in the constructor, so every new registry holds all five names; a caller's
     * command string must match one of them exactly.
     */
    init {
        register("start", StartCommandFactory)
        register("stop", StopCommandFactory)
        register("getproximity", GetProximityCommandFactory)
        register("enablescreenoffwhennear", EnableScreenOffWhenNearCommandFactory)
        register("disablescreenoffwhennear", DisableScreenOffWhenNearCommandFactory)
    }

    /**
     * Each factory is a stateless object whose create builds a fresh command on every call, so
     * commands are never shared between requests.
     */
    object StartCommandFactory : CommandFactory {
        override fun create() = StartCommand()
    }

    object StopCommandFactory : CommandFactory {
        override fun create() = StopCommand()
    }

    object GetProximityCommandFactory : CommandFactory {
        override fun create() = GetProximityCommand()
    }

    object EnableScreenOffWhenNearCommandFactory : CommandFactory {
        override fun create() = EnableScreenOffWhenNearCommand()
    }

    object DisableScreenOffWhenNearCommandFactory : CommandFactory {
        override fun create() = DisableScreenOffWhenNearCommand()
    }

}
