/*
 * Keeps activated tokens in one remote storage entry, stored as encoded legacy tokens joined by
 * '#', and keeps tokens that are not activated as raw JSON in a separate relayed repository. Reads
 * check that repository first. Otherwise they decode the entry, check the PIN and device id by
 * CRC32, and migrate the legacy token to StorageToken JSON. Writes of activated tokens convert
 * them to legacy form, rewrite the whole encoded entry, and store the PIN under the token id when
 * no user id is set. The RSA key pair is created only on first use and then reused.
 */
package app.util3

import android.content.Context
import app.crypto3.CryptoProviderImpl
import app.legacytoken.LegacyTokenCodec
import storage.RelayedStorage
import app.remote.RemoteService
import app.result.ApiResult
import app.session.DeviceIdProvider
import app.token.convert.LegacyTokenMigrator
import com.rensatec.ethermobilesdk.token.storage.data.StorageToken
import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig
import com.rensatec.ethermobilesdk.renvevel.RenveVelStorageError
import com.rensatec.ethermobilesdk.renvevel.model.legacy.SerializedToken
import com.google.gson.Gson
import deviceid.AndroidIdPlusInstallProvider
import deviceid.AndroidInstallationDeviceIdProvider
import ether.generator.KeyPairWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import java.security.KeyPair
import java.util.UUID
import token.compat.TokenMigrator
import renvevel.util.crc32Hex
import renvevel.util.extract
import renvevel.util.logError
import renvevel.util.logVerbose
import renvevel.util.throwError
import renvevel.util.unwrap

/**
 * Device id, id source, key storage, storage key and repository are read once from the provider at
 * construction; by default Factory picks the provider from the mode.
 */
open class RenveVelStorage(
  context: Context,
  mode: RenveVelConfig.StorageMode,
  provider: DeviceIdProvider = Factory.createStorage(context, mode)
) : RelayedStorage, CoroutineScope by MainScope() {

  /**
   * Serves as the lazy initializer, so the 2048-bit RSA pair is generated on the first read of
   * keyPair and not before.
   */
  private object RsaKeyPairFactory : () -> KeyPair {
    override fun invoke(): KeyPair {
      return KeyPairWrapper.generateKeyPair("RSA", 2048).unwrap()
    }
  }

  internal val deviceId: String = provider.deviceId
  internal val deviceInfo: SerializedToken.UuidType = provider.idSource
  internal val storage: RemoteService = provider.keyStorage
  internal val storageKey: String = provider.storageKey
  internal val tokenRepository: RelayedStorage = provider.getStorage()
  private val keyPairLazy: Lazy<KeyPair> = lazy(RsaKeyPairFactory)

  /**
   * Only the setter is synchronized. fetchTokenJson uses this value as the PIN for tokens that use
   * a PIN, and storeToken uses it as the crypto secret.
   */
  var userId: String? = null
    @Synchronized
    set
  internal val keyPair: KeyPair
    get() = keyPairLazy.value

  /**
   * Clears the encoded entry first, then calls sendRequest with the token id, which is the key
   * that storeToken writes the PIN under, and last clears the inactive repository.
   */
  override suspend fun removeToken(tokenId: String) {
    logVerbose("Deleting token [$tokenId]...")
    deleteToken(tokenId)
    storage.sendRequest(tokenId)
    tokenRepository.removeToken(tokenId)
    logVerbose("Deleted token [$tokenId]")
  }

  @Throws(RenveVelStorageError.EmptyOrNullPin::class, RenveVelStorageError.ManualPin::class)
  override suspend fun fetchTokenJson(tokenId: String): String {
    logVerbose("Retrieving token [$tokenId]...")
    // Inactive tokens are returned exactly as stored, with no PIN or device checks.
    val inactiveBackup = tokenRepository.fetchTokenJson(tokenId)
    if (!inactiveBackup.isNullOrEmpty()) {
        logVerbose("Found inactive token with id [$tokenId]")
        return inactiveBackup
    }
    val token: SerializedToken = getToken(tokenId)
            ?: RenveVelStorageError.NotFoundToken(tokenId).throwError()
    logVerbose("Found token with id [$tokenId]")
    // A PIN token needs userId, and other tokens need the value stored under their id; if either
    // is missing, the call throws before any CRC check.
    val pin: String = if (token.isUsePin()) userId
            ?: throw RenveVelStorageError.ManualPin(tokenId)
    else {
        storage.fetchValue(tokenId)
                ?: throw RenveVelStorageError.EmptyOrNullPin(tokenId)
    }
    // Both sides are CRC32 hex strings. A correct PIN on a device whose id CRC differs removes the
    // token everywhere before throwing.
    if (pin.crc32Hex() == token.extraParams.pinCrc) {
        if (deviceId.crc32Hex() != token.extraParams.uuidCrc) {
            removeToken(tokenId)
            RenveVelStorageError.CrcDeviceInfo().throwError()
        }
        try {
          val cryptoProvider = CryptoProviderImpl(deviceId, pin, deviceInfo)
          val migrated: StorageToken = LegacyTokenMigrator.migrate(token, cryptoProvider, keyPair)
          return Gson().toJson(migrated)
        } catch (e: Throwable) {
          RenveVelStorageError.DecryptToken(tokenId).throwError(e)
        }
    } else {
        // A PIN token is kept after a mismatch, so a later call with another userId can try again.
        // A token whose PIN came from storage is deleted.
        if (!token.isUsePin()) {
            removeToken(tokenId)
        }
        RenveVelStorageError.CrcPin(tokenId).throwError()
    }
  }

  override suspend fun storeToken(tokenId: String, json: String) {
    // Any failure in the block, including from storage or conversion, is rethrown as AddedToken.
    // The return below leaves storeToken itself, since runCatching is inline.
    runCatching {
      val temporalToken: StorageToken = Gson().fromJson(json, StorageToken::class.java)
      if (!TokenStatus2.isActivated(temporalToken)) {
          logVerbose("Adding inactive token [$tokenId]")
          tokenRepository.storeToken(tokenId, json)
          return
      }
      // An activated token must not also remain in the inactive repository, or fetchTokenJson
      // would keep returning that stale copy.
      tokenRepository.removeToken(tokenId)

      // With no user id set, a fresh random UUID becomes the secret and isUser is false.
      val user: String = userId ?: UUID.randomUUID().toString()
      val cryptoProvider = CryptoProviderImpl(deviceId, user, deviceInfo)
      val isUser: Boolean = userId?.isNotEmpty() ?: false
      val legacyToken = TokenMigrator.convert(temporalToken, cryptoProvider, isUser)
              .extract()
      addToken(tokenId, legacyToken)
      // Without a user id the PIN is kept in storage under the token id
      if (!isUser) {
          storage.submitCode(tokenId, cryptoProvider.pin)
      }
    }.onFailure { error ->
      RenveVelStorageError.AddedToken(tokenId).throwError(error)
    }
  }

  /**
   * Read failures are swallowed by getTokensList, so they give an empty set.
   */
  override suspend fun listTokenIds(): Set<String> {
    return getTokensList().map { serialized ->
        serialized.serial
    }.toMutableSet()
  }

  /**
   * Uses readTokensList so that a read failure propagates. With the swallowing getTokensList, the
   * rewrite would drop every existing token.
   */
  internal suspend fun addToken(id: String, token: SerializedToken) {
    val map = readTokensList().associateBy { serialized -> serialized.serial }.toMutableMap()
    if (map.containsKey(id)) {
      logVerbose("Replacing existing token [$id]")
    } else {
      logVerbose("Adding token [$id]")
    }
    map[id] = token
    val jsonValue = encodeAll(map)
    storage.submitCode(storageKey, jsonValue)
  }

  /**
   * A read failure looks like an absent token here, so nothing is written.
   */
  internal suspend fun deleteToken(id: String) {
    val tokens = getTokensList().associateBy { serialized ->
      serialized.serial
    }.toMutableMap()
    if (tokens.containsKey(id)) {
      logVerbose("Needs to delete [$id]")
      tokens.remove(id)
    } else {
      logVerbose("Nothing to do!")
      return
    }
    val value = encodeAll(tokens)
    storage.submitCode(storageKey, value)
  }

  internal suspend fun getToken(id: String): SerializedToken? = getTokensList().find { it.serial == id }

  /**
   * Read all tokens on storage
   */
  internal suspend fun getTokensList(): List<SerializedToken> {
    return try {
      readTokensList()
    } catch (exception: Throwable) {
      logError("Error reading tokens from storage", exception)
      emptyList()
    }
  }

  private suspend fun readTokensList(): List<SerializedToken> {
    fun ApiResult<SerializedToken>.unwrapOrNull(): SerializedToken? = when (this) {
      is ApiResult.Success -> value
      is ApiResult.Failure -> {
        logError("Error decoding stored token", exception)
        null
      }
    }
    // Entries that fail to decode are logged and dropped, and a later addToken or deleteToken
    // rewrite leaves them out of storage.
    val tokens = getTokensOrThrow().mapNotNull { tokenApiResult -> tokenApiResult.unwrapOrNull() }
    // The list is sorted newest first, and distinctBy keeps the first per serial. For example,
    // serial A created at 5 and at 9 keeps the copy created at 9.
    return tokens.sortedWith(TokenComparator()).distinctBy { serialized ->
      serialized.serial
    }
  }

  internal suspend fun getTokensOrThrow(): List<ApiResult<SerializedToken>> {
    val tokenJson = storage.fetchValue(storageKey)
    if (tokenJson.isNullOrEmpty()) {
      return emptyList()
    }
    // Stored tokens are encoded entries joined with '#'
    val tokens = tokenJson.split("#")
    val deserializedTokens = mutableListOf<ApiResult<SerializedToken>>()
    for (tokenEncoded in tokens) {
      deserializedTokens += LegacyTokenCodec.decodeLegacyToken(tokenEncoded)
    }
    if (deserializedTokens.isNotEmpty()) {
      return deserializedTokens
    }
    storage.sendRequest(storageKey)
    return deserializedTokens
  }

  /**
   * Tokens are encoded in map order. A Success with a null value is skipped. Any Failure aborts
   * with AddedToken before anything is joined, so the caller writes nothing.
   */
  private fun encodeAll(tokenMap: MutableMap<String, SerializedToken>): String {
    val encodedTokens = mutableListOf<String>()
    tokenMap.forEach { (key, value) ->
      when (val encodedToken = LegacyTokenCodec.encodeLegacyToken(value)) {
        is ApiResult.Success -> encodedToken.value?.let { encodedTokens += it }
        is ApiResult.Failure -> {
          RenveVelStorageError.AddedToken(key).throwError(encodedToken.exception)
        }
      }
    }
    return encodedTokens.joinToString("#")
  }

  private class TokenComparator : Comparator<SerializedToken> {
    override fun compare(o1: SerializedToken, o2: SerializedToken): Int {
      // The arguments are swapped to give descending createdAt. compareValues ranks null lowest,
      // so tokens with no date sort last.
      return compareValues(o2.createdAt, o1.createdAt)
    }
  }

  /**
   * Maps PRIVATE and SHARED to different device id providers, and the when covers both modes.
   */
  companion object Factory {
    fun createStorage(context: Context, mode: RenveVelConfig.StorageMode): DeviceIdProvider {
        return when (mode) {
            RenveVelConfig.StorageMode.PRIVATE -> {
                logVerbose("Initialized in local storage mode")
              AndroidIdPlusInstallProvider(context)
            }
            RenveVelConfig.StorageMode.SHARED -> {
                logVerbose("Initialized in shared storage mode")
              AndroidInstallationDeviceIdProvider(context)
            }
        }
    }
  }
}
