/*
 * Exposes EncryptedPreferences through RemoteService. sendRequest removes a value, fetchValue
 * reads one and submitCode stores one, each passing the key on unchanged.
 */
package ether.secure

import android.content.Context
import app.remote.RemoteService

/** Key-value storage backed by [EncryptedPreferences]; also opens a [UuidTypeStore] on creation. */
class KeyStorage(context: Context) : RemoteService {

    /**
     * The UuidTypeStore instance is created and then discarded.
     */
    init {
        UuidTypeStore(context)
    }

    val store = EncryptedPreferences(context)

    override suspend fun sendRequest(key: String) {
        store.removeToken(key)
    }

    override suspend fun fetchValue(key: String): String? {
        return store.fetchTokenJson(key)
    }

    override suspend fun submitCode(key: String, value: String) {
        store.storeToken(key, value)
    }
}
