/*
 * Accepts init parameters only when apiUrl is neither null nor an empty string.
 */
package app.command

import com.rensatec.meltatec.data.params.InitParam
import validation.Validator

class InitValidator : Validator<InitParam> {
    override fun isValid(params: InitParam): Boolean = !params.apiUrl.isNullOrEmpty()
}
