package com.rensatec.ethermobilesdk.token.trait.impl

import app.error2.Trait
import token.storage2.TokenStorage

/**
 *  Trait that returns the ids of the stored tokens.
 */
internal class GetTokenIdsTrait(private val tokenStorage: TokenStorage) :
  Trait<Unit, Set<String>>() {

  /**
   * Returns the stored ids in the storage's own order, including inactive tokens.
   */
  override suspend fun perform(input: Unit): Set<String> = tokenStorage.getTokenIds()

}
