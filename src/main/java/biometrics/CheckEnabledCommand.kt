/*
 * Asks a newly built authenticator whether the requested authenticators can be used and converts
 * the result to JSON with Gson. If the result's code equals 0, the JSON is sent as a success
 * reply. Any other code sends the same JSON as an error reply.
 */
package biometrics

import app.biometrics.check.CheckEnabledValidator
import app.biometrics3.toJsonObject
import authenticator.AuthenticatorHolder
import com.rensatec.androidtoolkit.plugin.command.ToolkitCommand
import com.rensatec.plugin.biometrics.command.params.CheckEnabledParams
import reply.ReplySender

class CheckEnabledCommand :
    ToolkitCommand<CheckEnabledParams>(
        CheckEnabledParams::class.java,
        CheckEnabledValidator(),
    ) {
    override fun execute(
        params: CheckEnabledParams?,
        replySender: ReplySender,
    ) {
        val authenticateResult = AuthenticatorHolder.builder()
            .build()
            .canAuthenticate(mApplication, authenticators = params!!.authenticators)

        val jsonObject = authenticateResult.toJsonObject(mGson)

        if (jsonObject.get("code") == 0) {
            replySender.replyObject(jsonObject)
        } else {
            replySender.replyErrorJson(jsonObject)
        }
    }
}
