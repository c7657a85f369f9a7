package ether.error

import com.rensatec.ethermobilesdk.token.model.TokenError

/**
 * Internal error type. extras defaults to an empty map for extra context.
 */
internal data class EtherTokenInternalError(
  val type: TokenError = TokenError.UNKNOWN,
  val ex: Throwable? = null,
  val extras: Map<String, String> = mutableMapOf()
) : Throwable()
