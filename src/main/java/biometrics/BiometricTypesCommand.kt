/*
 * Replies with a JSON array of the biometric types that a newly built authenticator reports for
 * the application, or with ErrorDefault if collecting or replying throws.
 */
package biometrics

import authenticator.AuthenticatorHolder
import com.rensatec.androidtoolkit.plugin.command.ToolkitCommand
import app.result6.CommandError
import org.json.JSONArray
import reply.ReplySender

class BiometricTypesCommand : ToolkitCommand<Void>(Void::class.java) {

    override fun execute(input: Void?, replySender: ReplySender) {
        val authenticateResult = AuthenticatorHolder.builder()
            .build()

        // The build() call above sits outside this try, so anything it throws is not turned into
        // ErrorDefault.
        try {
            replySender.replyArray(
                JSONArray().apply {
                    authenticateResult.getBiometricTypes(mApplication).forEach {
                        put(it)
                    }
                },
            )
        } catch (e: Exception) {
            replySender.replyError(CommandError.ErrorDefault)
        }
    }
}
