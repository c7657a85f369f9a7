/*
 * Builds the activation form for a new token in a single pass through perform, which calls
 * deriveKey and buildActivationKey as pure helpers and calls buildActivationForm last. The hex
 * private key stored here is what the activate trait decodes when an activation carries no
 * separator. The token is stored before the form is encrypted, so a failure during encryption
 * still leaves it in storage.
 */
package com.rensatec.ethermobilesdk.token.trait.impl

import app.crypto.SecretKeyBundle
import app.crypto.SecretKeyGeneratorAttributes
import app.util.codec.ByteCodec
import app.crypto.RsaCipher
import com.rensatec.ethermobilesdk.token.model.CreateActivationRequest
import com.rensatec.ethermobilesdk.token.model.TokenActivationForm
import com.rensatec.ethermobilesdk.token.model.TokenRSA
import token.storage2.TokenStorage
import app.error2.Trait
import ua.CipherOptions
import tokenutil.unwrapOrThrow
import ether.generator.DigestWrapper
import ether.generator.KeyPairWrapper
import ether.generator.SecretWrapper

/**
 * Implementation of the [Trait] that creates the token activation data.
 *
 * 1. An RSA key pair is generated.
 * 2. A random 8 byte salt is generated and an AES key is derived from the auth code and the salt.
 * 3. The auth code is hashed with SHA-256.
 * 4. The activation key is built and its SHA-256 hash is appended.
 * 5. The token is stored with the RSA private key.
 * 6. The activation key is encrypted with the derived key and the activation form is returned.
 */
internal class CreateActivationTrait(
  private val tokenStorage: TokenStorage
) : Trait<CreateActivationRequest, TokenActivationForm>() {

  override suspend fun perform(request: CreateActivationRequest): TokenActivationForm {

    val keyPair = KeyPairWrapper.generateKeyPair(
      algorithm = "RSA",
      modulus = 2048
    ).unwrapOrThrow()

    // Both keys are hex-encoded from their encoded byte forms. The public key goes into the
    // activation key, and the private key goes into storage.
    val rsaPublic = ByteCodec.encodeHex(keyPair.public.encoded)
    val rsaPrivate = ByteCodec.encodeHex(keyPair.private.encoded)

    // These same salt bytes feed deriveKey and are returned Base64-encoded in the form, so the AES
    // key can be derived again from the auth code.
    val salt = SecretWrapper.encrypt(8).unwrapOrThrow() as ByteArray

    val encryptionKey = deriveKey(request.authCode, salt)
    val authHash = DigestWrapper.hash(request.authCode, "SHA-256").unwrapOrThrow()

    val activationKey = buildActivationKey(
      authHash = ByteCodec.encodeHex(authHash),
      deviceId = request.deviceId,
      protocolVersion = request.protocolVersion,
      publicKey = rsaPublic
    )

    // The hash covers the whole activation key string. Appending it with '#' gives five fields:
    // authHash#deviceId#protocolVersion#publicKey#hash.
    val hmacHash = DigestWrapper.hash(activationKey, "SHA-256").unwrapOrThrow()

    val protectedActivationKey = "$activationKey#${ByteCodec.encodeHex(hmacHash)}"

    // The auth code is stored as given, alongside the hex private key.
    val tokenRSA = TokenRSA(
      privateKey = rsaPrivate,
      authCode = request.authCode,
      deviceId = request.deviceId,
      protocolVersion = request.protocolVersion,
    )
    tokenStorage.storeToken(request.tokenId, tokenRSA)

    return buildActivationForm(
      tokenId = request.tokenId,
      activationKey = protectedActivationKey,
      key = encryptionKey,
      authHash = authHash,
      salt = salt
    )
  }

  private fun buildActivationForm(
    tokenId: String,
    activationKey: String,
    key: SecretKeyBundle,
    authHash: ByteArray,
    salt: ByteArray
  ): TokenActivationForm {
    val rsaCipher = RsaCipher()
    val data = activationKey.toByteArray()
    // The key derived by deriveKey is used with AES/CBC/PKCS5Padding. toByteArray encodes the
    // string as UTF-8 by default.
    val input = rsaCipher.encrypt(data, key.key, "AES/CBC/PKCS5Padding", CipherOptions.defaults()).unwrapOrThrow()

    // hashCode carries the raw SHA-256 auth hash in Base64, while the activation key embeds the
    // same hash in hex.
    return TokenActivationForm(
      tokenId = tokenId,
      data = ByteCodec.encodeBase64(input),
      hashCode = ByteCodec.encodeBase64(authHash),
      salt = ByteCodec.encodeBase64(salt),
    )
  }

  /**
   * AES key is derived from auth code and generated salt.
   */
  private fun deriveKey(
    authCode: String,
    salt: ByteArray
  ): SecretKeyBundle {

    // PBKDF2 with HMAC-SHA1 runs 1000 iterations and yields 256 bits, which is a 32-byte AES key.
    // The same auth code and salt always give the same key.
    val attributes = SecretKeyGeneratorAttributes(
      keyFactoryAlgorithm = "PBKDF2WithHmacSHA1",
      keySpecAlgorithm = "AES",
      keyLength = 256,
      iterations = 1000,
      salt = salt
    )
    val key =
      SecretWrapper.generatePasswordKey(authCode, attributes).unwrapOrThrow()

    return key
  }

  /**
   * The activation key is built according to the following format:
   *
   *  activationKey = [authHash]#[deviceId]#[protocolVersion]#[publicKey]
   *
   * authHash: SHA-256 auth code hashed.
   * deviceId: Identifies the device.
   * protocolVersion: Protocol version of the request.
   * publicKey: RSA public key.
   */
  private fun buildActivationKey(
    authHash: String,
    deviceId: String,
    protocolVersion: String,
    publicKey: String
  ): String {

    // For example, a 64-character hex hash, device "d1", version "2" and the hex public key give
    // "<hash>#d1#2#<publicKey>". A '#' inside any field would add extra separators.
    return "$authHash#$deviceId#$protocolVersion#$publicKey"
  }

}
