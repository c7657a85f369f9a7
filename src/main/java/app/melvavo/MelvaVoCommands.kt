/*
 * Maps command names to command objects for token handling. The constructor creates one MelvaVo
 * from the config and registers thirteen names whose factory lambdas capture it. It then passes
 * that same instance to the optional onReady callback. Each private helper wraps one command
 * class, and only nine of them receive the MelvaVo.
 */
package app.melvavo

import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig
import app.util3.MelvaVo
import commandfactory.CommandRegistry
import telsavo.DeleteTokenCommand
import telsavo.DeleteTokensCommand
import telsavo.GenerateOtpCommand
import telsavo.GenerateOtpSecondaryCommand
import telsavo.GetRemainingTimeCommand
import telsavo.GetTokenCommand
import telsavo.GetTokenListCommand
import telsavo.NotAvailableCommand
import telsavo.NotAvailableVoidCommand
import telsavo.RegisterTokenCommand
import telsavo.SetTokenDescriptionCommand
import telsavo.UnavailableFallbackCommand
import telsavo.UnavailableVoidCommand

/**
 * Builds one MelvaVo per registry and shares it across every command that needs one, so they all
 * act on the same token state.
 */
class MelvaVoCommands(renveVelConfig: RenveVelConfig, onReady: ((MelvaVo) -> Unit)?) : CommandRegistry() {
    init {
        // Must exist before the register calls, since their lambdas capture this variable.
        val renveVel = RenveVelFactory.create(renveVelConfig)

        // This name, getappreport, gettokenoathparam and settokenoathparam map to command objects
        // that are built without any MelvaVo.
        register("changepassword") { changePasswordCommand() }
        register("delete") { deleteTokenCommand(renveVel) }
        register("deletetokens") { deleteTokensCommand(renveVel) }
        register("gennextotp") { genNextOtpCommand(renveVel) }
        register("genotp") { genOtpCommand(renveVel) }
        register("getappreport") { appReportCommand() }
        register("getremainingtime") { remainingTimeCommand(renveVel) }
        register("get") { getTokenCommand(renveVel) }
        register("getlist") { getListCommand(renveVel) }
        register("gettokenoathparam") { getOathParamCommand() }
        register("registertoken") { registerTokenCommand(renveVel) }
        register("setdescription") { setDescriptionCommand(renveVel) }
        register("settokenoathparam") { setOathParamCommand() }

        // Runs last, after every name is registered, and is skipped when the callback is null. It
        // receives the same instance the registered commands use.
        onReady?.invoke(renveVel)
    }

    /**
     * Each helper builds a new command object on every call, and the token commands get the shared
     * MelvaVo as passed.
     */
    private fun getListCommand(renveVel: MelvaVo) = GetTokenListCommand(renveVel)

    private fun getOathParamCommand() = UnavailableVoidCommand()

    private fun changePasswordCommand() = NotAvailableCommand()

    private fun deleteTokenCommand(renveVel: MelvaVo) = DeleteTokenCommand(renveVel)

    private fun registerTokenCommand(renveVel: MelvaVo) = RegisterTokenCommand(renveVel)

    private fun setDescriptionCommand(renveVel: MelvaVo) = SetTokenDescriptionCommand(renveVel)

    private fun setOathParamCommand() = UnavailableFallbackCommand()

    private fun deleteTokensCommand(renveVel: MelvaVo) = DeleteTokensCommand(renveVel)

    private fun genNextOtpCommand(renveVel: MelvaVo) = GenerateOtpCommand(renveVel)

    private fun genOtpCommand(renveVel: MelvaVo) = GenerateOtpSecondaryCommand(renveVel)

    private fun appReportCommand() = NotAvailableVoidCommand()

    private fun remainingTimeCommand(renveVel: MelvaVo) = GetRemainingTimeCommand(renveVel)

    private fun getTokenCommand(renveVel: MelvaVo) = GetTokenCommand(renveVel)
}
