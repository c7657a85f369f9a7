package app.biometrics.check

import com.rensatec.plugin.biometrics.command.params.AuthenticateParams
import validation.Validator

/**
 * Manages the [AuthenticateParams] attributes validation.
 */
class AuthenticateParamsValidator : Validator<AuthenticateParams> {

    /**
     * Manages the parameters validation.
     * @param content The params to validate.
     * @return An indicator of the params validation result.
     */
    override fun isValid(content: AuthenticateParams?): Boolean {
        // A null content throws NullPointerException instead of returning false. Otherwise, the
        // title and negative button text must be non-empty and authenticators non-null.
        return !content!!.title.isNullOrEmpty() &&
                !content.negativeButtonText.isNullOrEmpty() &&
                content.authenticators != null
    }
}
