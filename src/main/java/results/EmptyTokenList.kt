/*
 * Signals an empty token list: rc defaults to TokenEmptyList and value to null.
 */
package results

import token.compat.DeleteTokenResult
import token.compat.ErrorInfo
import token.compat.TokenData

data class EmptyTokenList(
    override val rc: DeleteTokenResult = TokenEmptyList(),
    override val value: List<TokenData>? = null
) : ErrorInfo
