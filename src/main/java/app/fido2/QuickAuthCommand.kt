/*
 * Turns quick authentication on or off through the FIDO SDK from AuthConfig, replying success
 * after setEnabled, or ErrorSettingQuickAuthEnabled when the SDK is null.
 */
package app.fido2

import auth.AuthConfig
import auth.fido.FidoSdk
import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import com.rensatec.plugin.naturalauthentication.domain.model.QuickAuthParams
import reply.ReplySender

class QuickAuthCommand(
): PluginCommand<QuickAuthParams>(QuickAuthParams::class.java){

    /**
     * The lazy delegate reads AuthConfig only on first use; later calls reuse that value, null
     * included.
     */
    private val sessionLazy by lazy { AuthConfig.instance.naturalAuthentication }
    private val session: FidoSdk? get() = sessionLazy

    override fun execute(params: QuickAuthParams, callback: ReplySender) {
        val authentication = session
        if (authentication != null){
            authentication.setEnabled(params.quickAuthEnabled)
            callback.replySuccess()
        }
        else{
            callback.replyError(FidoError.ErrorSettingQuickAuthEnabled)
        }
    }
}
