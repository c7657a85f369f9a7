package com.rensatec.ethermobilesdk.token.trait.impl

import com.rensatec.ethermobilesdk.token.model.DeleteTokenRequest
import fb.TokenStorage
import app.error2.Trait

/**
 * Trait implementation that is responsible to delete a token.
 */
internal class DeleteTokenTrait(private val tokenStorage: TokenStorage) :
  Trait<DeleteTokenRequest, Unit>() {
  override suspend fun perform(request: DeleteTokenRequest) {
    tokenStorage.deleteToken(request.tokenId)
  }
}
