/*
 * All calls suspend. Tokens are stored, fetched, removed and listed by their token id, and a fetch
 * may return null.
 */
package storage

/**
 * Key-value store of serialized tokens, keyed by token id, that the token SDKs persist through.
 */
interface RelayedStorage {
    suspend fun removeToken(tokenId: String)

    suspend fun fetchTokenJson(tokenId: String): String?

    suspend fun storeToken(tokenId: String, json: String)

    suspend fun listTokenIds(): Set<String>
}
