package ether.error

import com.rensatec.ethermobilesdk.token.model.TokenError

/**
 * Public error type. ex is kept as a field and is not set as the Throwable cause.
 */
data class EtherTokenError(
  val type: TokenError = TokenError.UNKNOWN,
  val ex: Throwable? = null
): Throwable()
