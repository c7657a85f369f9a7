/*
 * Successful token list lookup: rc defaults to Ok and value carries the list.
 */
package results

import token.compat.DeleteTokenResult
import token.compat.ErrorInfo
import token.compat.TokenData

internal data class ValidTokenResult(
    override val rc: DeleteTokenResult = Ok(),
    override val value: List<TokenData>?
) : ErrorInfo
