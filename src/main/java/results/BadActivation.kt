/*
 * Turns a Throwable into a DeleteTokenResult with the internal-core error code; a null message
 * shows as "null".
 */
package results

import com.rensatec.ethermobilesdk.renvevel.model.legacy.ResultCode
import token.compat.DeleteTokenResult

internal data class BadActivation(
    private val cause: Throwable,
    override val value: Int = ResultCode.RC_ERR_CORE_INTERNAL.code,
    override val description: String = "Bad activation: ${cause.message}"
) : DeleteTokenResult
