/*
 * DeleteTokenResult for a missing token. Its value defaults to the legacy RC_ERR_TOKEN_NOT_FOUND
 * code, paired with a fixed description.
 */
package results

import com.rensatec.ethermobilesdk.renvevel.model.legacy.ResultCode
import token.compat.DeleteTokenResult

data class TokenNotFoundError(
    override val value: Int = ResultCode.RC_ERR_TOKEN_NOT_FOUND.code,
    override val description: String = "Token not found",
) : DeleteTokenResult {

    override fun toString(): String = "TokenNotFound(value=$value, description=$description)"
}
