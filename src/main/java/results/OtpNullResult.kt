/*
 * Failed OTP generation: rc defaults to OtpNull, value to null, and toString labels it OtpNull.
 */
package results

import token.compat.DeleteTokenResult
import token.compat.GenerateOtpResult

internal data class OtpNullResult(
    override val rc: DeleteTokenResult = OtpNull(),
    override val value: String? = null
) : GenerateOtpResult {
    override fun toString(): String = "OtpNull(rc=$rc, value=$value)"
}
