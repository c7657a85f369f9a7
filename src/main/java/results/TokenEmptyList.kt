/*
 * DeleteTokenResult with the token-empty-list code; EmptyTokenList uses it as its default rc.
 */
package results

import com.rensatec.ethermobilesdk.renvevel.model.legacy.ResultCode
import token.compat.DeleteTokenResult

internal data class TokenEmptyList(
    override val value: Int = ResultCode.RC_ERR_TOKEN_EMPTY_LIST.code,
    override val description: String = "Token list is empty"
) : DeleteTokenResult
