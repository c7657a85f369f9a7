/*
 * Immutable TokenData holding token metadata. The enrolled and removable flags stay private and
 * are exposed only through the interface's is-prefixed getters.
 */
package results

import com.rensatec.ethermobilesdk.renvevel.model.legacy.TokenType
import token.compat.TokenData

class TokenInfo(
    override val type: TokenType,
    override val serial: String,
    override val description: String,
    private val enrolled: Boolean,
    private val removable: Boolean,
    override val createdAt: Long,
    override val expiresAt: Long,
) : TokenData {

    override val isRemovable: Boolean
        get() = removable

    override val isEnrolled: Boolean
        get() = enrolled
}
