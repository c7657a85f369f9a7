/*
 * Success result with RC_OK's code; Ok is the default rc of BaseResult.DefaultResult, OtpOkResult
 * and ValidTokenResult.
 */
package results

import com.rensatec.ethermobilesdk.renvevel.model.legacy.ResultCode
import token.compat.DeleteTokenResult

data class Ok(
    override val value: Int = ResultCode.RC_OK.code,
    override val description: String = "Success"
) : DeleteTokenResult
