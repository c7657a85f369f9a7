/*
 * Registers five command names, each with a lambda that builds a new command object around the
 * EvneTix client given to the constructor. Every command shares that one client, and the helper
 * methods only wrap the constructor calls.
 */
package evnetix

import com.rensatec.androidtoolkit.plugin.command.Command
import commandfactory.CommandRegistry
import app.evnetix.commands.ClearAllCommand
import app.evnetix.commands.GetValueCommand
import app.evnetix.commands.HasKeyCommand
import app.evnetix.commands.PutValueCommand
import app.evnetix.commands.RemoveValueCommand
import sharing.EvneTix

class EvneTixCommands(sSharingClient: EvneTix): CommandRegistry() {

    /**
     * The registered names differ from the command class names. For example, "contains" builds a
     * HasKeyCommand, "removekey" a RemoveValueCommand and "cleanall" a ClearAllCommand.
     */
    init {
        register("putvalue") { putValue(sSharingClient) }
        register("getvalue") { getValue(sSharingClient) }
        register("contains") { contains(sSharingClient) }
        register("removekey") { removeKey(sSharingClient) }
        register("cleanall") { cleanAll(sSharingClient) }
    }
    
    private fun putValue(sSharingClient: EvneTix): Command<*> {
        return PutValueCommand(sSharingClient)
    }

    private fun getValue(sSharingClient: EvneTix): Command<*> {
        return GetValueCommand(sSharingClient)
    }

    private fun contains(sSharingClient: EvneTix): Command<*> {
        return HasKeyCommand(sSharingClient)
    }

    private fun removeKey(sSharingClient: EvneTix): Command<*> {
        return RemoveValueCommand(sSharingClient)
    }

    private fun cleanAll(sSharingClient: EvneTix): Command<*> {
        return ClearAllCommand(sSharingClient)
    }

    companion object
}
