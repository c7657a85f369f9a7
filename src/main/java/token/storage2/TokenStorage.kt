/*
 * Persists tokens as JSON strings in a relayed storage, converting between the model Token and its
 * storage form with a mapper and Gson. Activation reads the saved record and rebuilds it with the
 * same id and RSA data plus the given activation and suite. It then writes the result back under
 * that id, so the token must already exist.
 */
package token.storage2

import com.rensatec.ethermobilesdk.token.model.TokenError as ModelTokenError
import com.rensatec.ethermobilesdk.token.model.OcraSuite
import com.rensatec.ethermobilesdk.token.model.Token
import com.rensatec.ethermobilesdk.token.model.TokenActivation
import com.rensatec.ethermobilesdk.token.model.TokenRSA
import com.rensatec.ethermobilesdk.token.storage.data.StorageToken
import com.google.gson.Gson
import ether.error.TokenError
import storage.RelayedStorage
import token.mapper.TokenMapper

class TokenStorage(val storage: RelayedStorage) {

    private val gson = Gson()

    private val mapper = TokenMapper()

    private suspend fun saveToken(token: Token) {
        val storageToken = mapper.toStorage(token)
        storage.storeToken(token.id, gson.toJson(storageToken))
    }

    suspend fun removeToken(id: String) {
        storage.removeToken(id)
    }

    suspend fun getToken(id: String): Token {
        val json = storage.fetchTokenJson(id)
        val storageToken = gson.fromJson(json, StorageToken::class.java)
        // A null parse result becomes a TOKEN_NOT_FOUND error instead of a null return.
        return storageToken?.let {
            mapper.toModel(it)
        } ?: throw TokenError(ModelTokenError.TOKEN_NOT_FOUND)
    }

    suspend fun getTokenIds(): Set<String> {
        return storage.listTokenIds()
    }

    suspend fun setTokenActivation(
        id: String,
        activation: TokenActivation,
        suite: OcraSuite
    ) {
        // Throws before any write if the id has no stored token.
        val token = getToken(id)
        val tokenWithActivation = Token(id, token.rsa, activation, suite)
        saveToken(tokenWithActivation)
    }

    suspend fun storeToken(id: String, rsa: TokenRSA) {
        val token = Token(id, rsa)
        saveToken(token)
    }
}
