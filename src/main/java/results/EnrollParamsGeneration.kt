/*
 * Turns a TokenError into a DeleteTokenResult with the invalid-enroll-mode code, so the
 * description reads "[type] message".
 */
package results

import com.rensatec.ethermobilesdk.renvevel.model.legacy.ResultCode
import ether.error.TokenError
import token.compat.DeleteTokenResult

internal data class EnrollParamsGeneration(
    private val cause: TokenError,
    override val value: Int = ResultCode.RC_ERR_ENROLL_INVALID_MODE.code,
    override val description: String = "Cannot generate enroll params: [${cause.type}] ${cause.message}"
) : DeleteTokenResult
