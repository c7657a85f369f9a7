/*
 * Successful OTP generation carrying the OTP string: value has no default, and rc defaults to Ok.
 */
package results

import token.compat.DeleteTokenResult
import token.compat.GenerateOtpResult

internal data class OtpOkResult(
    override val rc: DeleteTokenResult = Ok(),
    override val value: String?
) : GenerateOtpResult {
    override fun toString(): String = "OtpOk(rc=$rc, value=$value)"
}
