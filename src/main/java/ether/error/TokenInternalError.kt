/*
 * Internal form of TokenError that also carries string extras, which are empty by default.
 */
package ether.error

import com.rensatec.ethermobilesdk.token.model.TokenError as TokenErrorType

internal data class TokenInternalError(
  val type: TokenErrorType = TokenErrorType.UNKNOWN,
  val ex: Throwable? = null,
  val extras: Map<String, String> = mutableMapOf()
) : Throwable()
