/*
 * Deletes a stored token by the id in the request, through the injected token storage, and returns
 * nothing.
 */
package com.rensatec.ethermobilesdk.token.trait.impl

import com.rensatec.ethermobilesdk.token.model.DeleteTokenRequest
import token.storage2.TokenStorage
import app.error2.Trait

/**
 * Trait implementation that is responsible to delete a token.
 */
internal class DeleteTokenTrait(private val tokenStorage: TokenStorage) :
  Trait<DeleteTokenRequest, Unit>() {
  override suspend fun perform(request: DeleteTokenRequest) {
    tokenStorage.removeToken(request.tokenId)
  }
}
