/*
 * Throwable that pairs an SDK token error type, UNKNOWN by default, with an optional wrapped
 * throwable.
 */
package ether.error

import com.rensatec.ethermobilesdk.token.model.TokenError as TokenErrorType

data class TokenError(
  val type: TokenErrorType = TokenErrorType.UNKNOWN,
  val ex: Throwable? = null
): Throwable()
