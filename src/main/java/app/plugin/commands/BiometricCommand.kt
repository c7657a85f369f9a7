package app.plugin.commands

import app.auth.callback.dispatchAuthResult
import app.media.ActionLauncher
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import reply.ReplySender
import validation.Validator

/**
 * Base bridge command that provides shared validation callback behavior.
 */
abstract class BiometricCommand<T>(
    clazz: Class<T>,
    protected val actionLauncher: ActionLauncher,
    validator: Validator<T>?
) : BaseCommand<T>(clazz, validator) {

    /**
     * Returns the outcome of the action; any exception it throws surfaces through the callback
     * helper.
     */
    abstract fun validate(value: T): Boolean

    /**
     * The result is computed lazily inside the helper, so validate runs only when the helper
     * invokes the block.
     */
    override fun execute(value: T, replySender: ReplySender) {
        // Runs the action and reports its boolean result to the callback.
        dispatchAuthResult(replySender) { validate(value) }
    }
}
