/*
 * Accepts the parameters whenever customerSessionId is non-null, so an empty session id still
 * passes.
 */
package app.command

import com.rensatec.meltatec.data.params.UpdateCustomerIdParams
import validation.Validator

class UpdateCustomerIdValidator : Validator<UpdateCustomerIdParams> {

    override fun isValid(params: UpdateCustomerIdParams): Boolean {
        return params.customerSessionId != null
    }
}
