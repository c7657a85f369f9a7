/*
 * Valid means the Malformable's isMalformed returns false.
 */
package app.mapping

import app.validation.Malformable
import validation.Validator

class ParamsValidator<T : Malformable> : Validator<T> {
    override fun isValid(params: T): Boolean {
        return !params.isMalformed()
    }
}
