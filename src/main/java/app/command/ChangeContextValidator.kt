/*
 * Accepts the parameters only when contextName is set; an empty name still passes.
 */
package app.command

import com.rensatec.meltatec.data.params.ChangeContextParams
import validation.Validator

class ChangeContextValidator : Validator<ChangeContextParams> {

    override fun isValid(params: ChangeContextParams): Boolean {
        return params.contextName != null
    }
}
