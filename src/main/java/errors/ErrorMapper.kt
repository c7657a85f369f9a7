/*
 * Converts a token exception into an ApiError. Five known types map to the errors.TokenError value
 * of the same name, and ILLEGAL_STATE and UNKNOWN become UnknownError.
 */
package errors

import app.result6.ApiError
import com.rensatec.ethermobilesdk.token.model.TokenError
import ether.error.TokenError as TokenException

fun TokenException.toError(): ApiError =
        when (type) {
            TokenError.DENIED_STORAGE_ACCESS ->  errors.TokenError.DENIED_STORAGE_ACCESS
            TokenError.TOKEN_NOT_FOUND ->  errors.TokenError.TOKEN_NOT_FOUND
            TokenError.INVALID_OCRA_SUITE ->  errors.TokenError.INVALID_OCRA_SUITE
            TokenError.TOKEN_IS_NOT_ACTIVE ->  errors.TokenError.TOKEN_IS_NOT_ACTIVE
            TokenError.BAD_TOKEN_ACTIVATION ->  errors.TokenError.BAD_TOKEN_ACTIVATION
            // Both map to code 1105, and a null exception message falls back to "Unexpected
            // Error".
            TokenError.ILLEGAL_STATE, TokenError.UNKNOWN -> UnknownError(code = 1105, message = message ?: "Unexpected Error")
        }
