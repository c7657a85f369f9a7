/*
 * A read-only view of a legacy token: its type, serial, description, removable and enrolled flags,
 * and two Long times.
 */
package token.compat

import com.rensatec.ethermobilesdk.renvevel.model.legacy.TokenType

/**
 * A legacy token as the pages see it.
 */
interface TokenData {
    val type: TokenType
    val serial: String
    val description: String
    val isRemovable: Boolean
    val isEnrolled: Boolean
    val createdAt: Long
    val expiresAt: Long
}
