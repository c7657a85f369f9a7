/*
 * Reports a failed token deletion with a custom error code, appending the given cause text to the
 * description.
 */
package results

import com.rensatec.ethermobilesdk.renvevel.model.legacy.ResultCode
import token.compat.DeleteTokenResult

internal data class TokenNotDeleted(
    private val cause: String,
    override val value: Int = ResultCode.RC_CUSTOM_ERR_TOKEN_NOT_DELETED.code,
    override val description: String = "Token not deleted: $cause"
) : DeleteTokenResult
