/*
 * Reports a bad enroll parameter with the enroll-params error code, appending the parameter text
 * to the description.
 */
package results

import com.rensatec.ethermobilesdk.renvevel.model.legacy.ResultCode
import token.compat.DeleteTokenResult

internal data class InvalidEnrollParams(
    private val param: String,
    override val value: Int = ResultCode.RC_ERR_ENROLL_PARAMS.code,
    override val description: String = "Invalid enroll params: $param"
) : DeleteTokenResult
