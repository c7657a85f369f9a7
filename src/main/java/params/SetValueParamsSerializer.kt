/*
 * Validates set parameters by requiring only a key; value and flag may both be null.
 */
package params

import validation.Validator

/**
 * Accepts parameters that name a key.
 */
class SetValueParamsSerializer : Validator<SetValueParams> {
    override fun isValid(params: SetValueParams) = params.key != null
}
