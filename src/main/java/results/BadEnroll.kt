/*
 * Turns a Throwable into a DeleteTokenResult with the enroll-network error code; a null message
 * shows as "null".
 */
package results

import com.rensatec.ethermobilesdk.renvevel.model.legacy.ResultCode
import token.compat.DeleteTokenResult

internal data class BadEnroll(
    private val cause: Throwable,
    override val value: Int = ResultCode.RC_ERR_ENROLL_NETWORK.code,
    override val description: String = "Bad enroll: ${cause.message}"
) : DeleteTokenResult
