/*
 * Builds the command registry for the DorteVan plugin. In the constructor, each of the sixteen
 * lowercase string keys in the companion is registered with a lambda that calls a private factory
 * method. Each factory returns a new, argument-free command object from app.fido2. The class keeps
 * no command instances of its own, so every run of a lambda yields a fresh object.
 */
package app.dortevan

import app.fido2.AuthenticateCommand
import app.fido2.CreateAuthMessageCommand
import app.fido2.DeleteCommand
import app.fido2.DiscoverBiometricCapabilitiesCommand
import app.fido2.DiscoverCapabilitiesCommand
import app.fido2.FacetsUrlCommand
import app.fido2.GetDeviceIdCommand
import app.fido2.HasSuitableAuthenticatorCommand
import app.fido2.InitializeCommand
import app.fido2.ListAuthenticatorsCommand
import app.fido2.OobAuthenticateCommand
import app.fido2.OobRegisterCommand
import app.fido2.ProcessAuthMessageCommand
import app.fido2.QuickAuthCommand
import app.fido2.RegisterCommand
import app.fido2.SignTransactionCommand
import com.rensatec.androidtoolkit.plugin.command.Command
import commandfactory.CommandRegistry

class DorteVanCommands : CommandRegistry() {
    /**
     * Keys are all lowercase and are the strings callers must pass. Some constant names differ
     * from their keys, so match on the string value, not the name.
     */
    companion object {
        const val INITIALIZE = "initialize"
        const val AUTHENTICATE = "authenticate"
        const val CREATE_AUTH_MESSAGE = "createauthmessage"
        const val PROCESS_AUTH_MESSAGE = "processauthmessage"
        const val HAS_SUITABLE_AUTHENTICATOR = "hassuitableauthenticator"
        const val OOB_AUTHENTICATE = "oobauthenticate"
        const val REGISTER = "register"
        const val OOB_REGISTER = "oobregister"
        const val DELETE = "delete"
        const val GETDEVICEID = "getdeviceid"
        const val SIGNTRANSACTION = "signtransaction"
        /**
         * This key is spelled setquickauthenabled and resolves to QuickAuthCommand through
         * createSetQuickAuthEnabledCommand.
         */
        const val QUICK_AUTH = "setquickauthenabled"
        const val LIST = "list"
        /**
         * The key here is setfacetsurl, and it leads to FacetsUrlCommand.
         */
        const val FACET_URL = "setfacetsurl"
        const val DISCOVER_CAPABILITIES = "discovercapabilities"
        const val DISCOVER_BIOMETRIC_CAPABILITIES = "discoverbiometriccapabilities"
    }

    /**
     * Registration runs in the constructor, so every key is in place as soon as the registry
     * exists. Adding a command means a new key constant, a register call and a factory method.
     */
    init {
        register(INITIALIZE) { getInitializeCommand() }
        register(REGISTER) { getRegisterCommand() }
        register(OOB_REGISTER) { getOobRegisterCommand() }
        register(DELETE) { getDeleteCommand() }
        register(SIGNTRANSACTION) { getSignTransactionCommand() }
        register(LIST) { getListCommand() }
        register(AUTHENTICATE) { getAuthenticateCommand() }
        register(OOB_AUTHENTICATE) { getOobAuthenticateCommand() }
        register(GETDEVICEID) { getGetDeviceIdCommand() }
        register(CREATE_AUTH_MESSAGE) { getAuthMessageCommand() }
        register(PROCESS_AUTH_MESSAGE) { getProcessAuthMessageCommand() }
        register(FACET_URL) { getSetFacetsUrlCommand() }
        register(DISCOVER_CAPABILITIES) { createDiscoverCapabilitiesCommand() }
        register(DISCOVER_BIOMETRIC_CAPABILITIES) { createDiscoverBiometricCapabilitiesCommand() }
        register(HAS_SUITABLE_AUTHENTICATOR) { createHasSuitableAuthenticatorCommand() }
        register(QUICK_AUTH) { createSetQuickAuthEnabledCommand() }
    }

    /**
     * Each factory takes no arguments and returns its command as Command<*>, so the registry sees
     * only the star-projected type.
     */
    private fun getOobRegisterCommand(): Command<*> = OobRegisterCommand()
    private fun getDeleteCommand(): Command<*> = DeleteCommand()
    private fun getSignTransactionCommand(): Command<*> = SignTransactionCommand()
    /**
     * The list key is served by ListAuthenticatorsCommand.
     */
    private fun getListCommand(): Command<*> = ListAuthenticatorsCommand()
    private fun getAuthenticateCommand(): Command<*> = AuthenticateCommand()
    private fun getOobAuthenticateCommand(): Command<*> = OobAuthenticateCommand()
    private fun getGetDeviceIdCommand(): Command<*> = GetDeviceIdCommand()
    /**
     * Serves createauthmessage; the method name drops the Create prefix used by the command class.
     */
    private fun getAuthMessageCommand(): Command<*> = CreateAuthMessageCommand()
    private fun getInitializeCommand(): Command<*> = InitializeCommand()
    private fun getRegisterCommand(): Command<*> = RegisterCommand()
    private fun getProcessAuthMessageCommand(): Command<*> = ProcessAuthMessageCommand()
    private fun getSetFacetsUrlCommand(): Command<*> = FacetsUrlCommand()
    private fun createDiscoverCapabilitiesCommand(): Command<*> = DiscoverCapabilitiesCommand()
    private fun createDiscoverBiometricCapabilitiesCommand(): Command<*> = DiscoverBiometricCapabilitiesCommand()
    private fun createHasSuitableAuthenticatorCommand(): Command<*> = HasSuitableAuthenticatorCommand()
    private fun createSetQuickAuthEnabledCommand(): Command<*> = QuickAuthCommand()
}
