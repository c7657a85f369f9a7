/*
 * Result code for a null OTP; OtpNull is the default rc of OtpNullResult and ResultBuilder.
 */
package results

import com.rensatec.ethermobilesdk.renvevel.model.legacy.ResultCode
import token.compat.DeleteTokenResult

internal data class OtpNull(
    override val value: Int = ResultCode.RC_ERR_OTP_NULL.code,
    override val description: String = "Otp invalid value (null)"
) : DeleteTokenResult
