/*
 * Provides RemainingTimeInfo results: DefaultResult pairs a caller's code with Ok, while
 * ResultBuilder starts at code 0 with rc fixed to OtpNull.
 */
package results

import token.compat.DeleteTokenResult
import token.compat.RemainingTimeInfo

internal sealed class BaseResult(
    override val rc: DeleteTokenResult,
    override val code: Int
) : RemainingTimeInfo {

    class DefaultResult(code: Int) : BaseResult(
        rc = Ok(),
        code = code
    )

    class ResultBuilder() : RemainingTimeInfo {
        override var code: Int = 0
        override val rc: DeleteTokenResult = OtpNull()
    }
}
