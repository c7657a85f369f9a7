/*
 * Gives FIDO plugin commands one shared way to get the current activity and pass it, along with
 * the lazily loaded AuthManager, to a block written by each command. Subclasses call one of the
 * two helpers from their execute method. An exception thrown while the lookup is being set up is
 * caught and replied with the ApiError the caller supplies. The fallback lambda of withActivity
 * always replies with ErrorDefault.
 */
package app.fido2

import android.app.Activity
import auth.AuthConfig
import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoSignatureData
import app.result6.ApiError
import app.result6.CommandError
import j9.AuthManager
import reply.ReplySender

abstract class BaseFidoCommand<T>(clazz: Class<T>) : PluginCommand<T>(clazz) {

    /**
     * Read from AuthConfig on first use and then cached for this command; it becomes the second
     * FidoSignatureData argument.
     */
    private val clientId: String by lazy {
        AuthConfig.instance.policy
    }

    private val manager: AuthManager by lazy {
        AuthConfig.instance.naturalAuthentication
    }

    // Runs the block with the current activity; a missing activity is reported as ErrorDefault
    fun executeWithFidoSession(
        callback: ReplySender,
        error: ApiError,
        userId: String,
        block: (AuthManager?, Activity, FidoSignatureData) -> Unit
    ) {
        try {
            mActivityContainer.activityHandler().withActivity({ activity ->
                val fidoSession = FidoSignatureData(userId, clientId)
                block.invoke(manager, activity, fidoSession)
            }) {
                callback.replyError(CommandError.ErrorDefault)
            }
        } catch (e: Exception) {
            callback.replyError(error)
        }
    }

    /**
     * Follows the same flow as executeWithFidoSession but builds no FidoSignatureData, so it suits
     * calls that are not tied to a user id.
     */
    fun executeWithActivity(
        callback: ReplySender,
        error: ApiError,
        block: (AuthManager?, Activity) -> Unit
    ) {
        try {
            mActivityContainer.activityHandler().withActivity({ activity ->
                block.invoke(manager, activity)
            }) {
                callback.replyError(CommandError.ErrorDefault)
            }
        } catch (e: Exception) {
            callback.replyError(error)
        }
    }
}
