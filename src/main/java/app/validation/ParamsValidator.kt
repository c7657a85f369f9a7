/*
 * Treats any Malformable params as valid exactly when not malformed.
 */
package app.validation

import validation.Validator

class ParamsValidator<T : Malformable> : Validator<T> {

    override fun isValid(params: T) = !params.isMalformed()

}
