package app.mapping

import params.ValidatableParams
import validation.Validator

class ParamsValidator<T : ValidatableParams> : Validator<T> {
    override fun isValid(params: T): Boolean {
        // Valid exactly when the params do not report themselves as malformed.
        return !params.isMalformed()
    }
}
