/*
 * Validates key parameters by requiring only a key; flag may be null.
 */
package params

import validation.Validator

/**
 * Accepts parameters that name a key.
 */
class KeyParamsSerializer : Validator<KeyParams> {
    override fun isValid(params: KeyParams) = params.key != null
}
