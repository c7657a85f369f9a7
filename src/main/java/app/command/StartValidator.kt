/*
 * Requires non-null cid and wuptUrl; customerSessionId and the hybrid flag are not checked.
 */
package app.command

import com.rensatec.meltatec.data.params.StartParam
import validation.Validator

class StartValidator : Validator<StartParam> {
    override fun isValid(params: StartParam): Boolean {
        return params.cid != null && params.wuptUrl != null
    }
}
