/*
 * DeleteTokenResult for a failed token deletion. Its value defaults to the custom
 * RC_CUSTOM_ERR_TOKENS_NOT_DELETED code, and callers can override either default.
 */
package results

import com.rensatec.ethermobilesdk.renvevel.model.legacy.ResultCode
import token.compat.DeleteTokenResult

data class TokensNotDeletedError(
    override val value: Int = ResultCode.RC_CUSTOM_ERR_TOKENS_NOT_DELETED.code,
    override val description: String = "An error occurred trying to delete tokens",
) : DeleteTokenResult {

    override fun toString(): String = "TokensNotDeleted(value=$value, description=$description)"
}
