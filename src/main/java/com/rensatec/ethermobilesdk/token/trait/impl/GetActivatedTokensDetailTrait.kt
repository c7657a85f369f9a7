package com.rensatec.ethermobilesdk.token.trait.impl

import app.error2.Trait
import com.rensatec.ethermobilesdk.token.model.TokenDetail
import token.storage2.TokenStorage

/**
 *  Trait that returns the details of the activated tokens, most recently activated first.
 */
internal class GetActivatedTokensDetailTrait(private val tokenStorage: TokenStorage) :
  Trait<Unit, List<TokenDetail>>() {
  /**
   * Tokens without an activation are dropped, so the result can be shorter than the stored id set;
   * an empty store gives an empty list.
   */
  override suspend fun perform(input: Unit): List<TokenDetail> =
    tokenStorage.getTokenIds()
      .mapNotNull {
        tokenStorage.getToken(it)
          .activation
          ?.let { activation -> TokenDetail(it, activation.timestamp) }
      }
      .sortedByDescending { it.activationTimestamp }
}
