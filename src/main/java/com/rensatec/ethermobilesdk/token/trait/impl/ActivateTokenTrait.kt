/*
 * Activates a stored token from an activation request and returns the id it ends up under. The
 * Base64 activation configuration is decoded and parsed as an OCRA suite. The final token id is
 * then taken from the activation, and the stored RSA data is moved to that id if it differs. The
 * activation is recorded, and the token is kept only if storage then reports it active. A suite
 * that cannot be parsed, with no fallback, fails as INVALID_OCRA_SUITE. Any failure after that
 * point fails as BAD_TOKEN_ACTIVATION.
 */
package com.rensatec.ethermobilesdk.token.trait.impl

import app.util.codec.ByteCodec
import com.rensatec.ethermobilesdk.token.model.ActivateTokenRequest
import com.rensatec.ethermobilesdk.token.model.OcraSuite
import com.rensatec.ethermobilesdk.token.model.TokenError
import token.storage2.TokenStorage
import app.error2.Trait
import tokenutil.containsSeparator
import tokenutil.encryptActivation
import tokenutil.getActivationPart
import token.ocra.suite.OcraSuiteParser
import com.rensatec.ethermobilesdk.token.trait.impl.ActivateTokenTraitKt.createActivateTokenFailure

/**
 * Trait that activates a stored token, re-keying it under the activated token id
 * when it differs, and deleting it when the activation does not leave it active.
 */
internal class ActivateTokenTrait(
  private val tokenStorage: TokenStorage,
  private val ocraSuite: OcraSuite?
) : Trait<ActivateTokenRequest, String>() {

  override suspend fun perform(request: ActivateTokenRequest): String {

    // runCatching covers both the Base64 decode and the parse, so an error in either one leads to
    // the fallback.
    val result = runCatching {
      OcraSuiteParser().parse(String(ByteCodec.decodeBase64(request.activation.configuration)))
    }
    // Falls back to the configured suite when the activation one cannot be parsed.
    val sui = result.getOrElse {
      ocraSuite ?: throw createActivateTokenFailure(
        request,
        TokenError.INVALID_OCRA_SUITE,
        null
      )
    }

    return try {
      var tokenId = request.activation.tokenId
      // With a separator, the id part is read straight from the activation. Without one, it is
      // computed from the hex RSA private key stored under the request's token id, so that token
      // must already exist.
      val part = if (request.activation.containsSeparator()) {
        request.activation.getActivationPart()
      } else {
        val token = tokenStorage.getToken(request.activation.tokenId)
        val privateKey = ByteCodec.decodeHex(token.rsa.privateKey
          .uppercase())
        request.activation.encryptActivation(privateKey)
      }

      // The token is read before it is removed, so its RSA data can be stored under the new id.
      // tokenId is reassigned so the later calls use the new key.
      if (part != tokenId) {
        val token = tokenStorage.getToken(tokenId)
        tokenStorage.removeToken(tokenId)
        tokenStorage.storeToken(part, token.rsa)
        tokenId = part
      }

      tokenStorage.setTokenActivation(tokenId, request.activation, sui)

      val activeToken = tokenStorage.getToken(tokenId)
      if (activeToken.isActive) {
        tokenId
      } else {
        // An inactive token is deleted so that no unusable entry stays in storage.
        tokenStorage.removeToken(tokenId)
        throw createActivateTokenFailure(request, TokenError.BAD_TOKEN_ACTIVATION, null)
      }
    } catch (throwable: Throwable) {
      throw createActivateTokenFailure(request, TokenError.BAD_TOKEN_ACTIVATION, throwable)
    }
  }

}
