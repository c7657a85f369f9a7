/*
 * Sets the base URL on the FIDO SDK held by AuthConfig and reports success, or replies
 * ErrorSettingFacetsUrl when no SDK is available.
 */
package app.fido2

import auth.AuthConfig
import auth.fido.FidoSdk
import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import com.rensatec.plugin.naturalauthentication.domain.model.FacetsUrlParams
import reply.ReplySender

class FacetsUrlCommand(
): PluginCommand<FacetsUrlParams>(FacetsUrlParams::class.java){

    /**
     * Read once on first access and cached, so a null seen then stays null for this command
     * instance.
     */
    private val sessionLazy by lazy { AuthConfig.instance.naturalAuthentication }
    private val session: FidoSdk? get() = sessionLazy

    override fun execute(params: FacetsUrlParams, callback: ReplySender) {
        val authentication = session
        if (authentication != null){
            authentication.setBaseUrl(params.facetsUrl)
            callback.replySuccess()
        }
        else{
            callback.replyError(FidoError.ErrorSettingFacetsUrl)
        }
    }
}
