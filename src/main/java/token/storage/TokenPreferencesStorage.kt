/*
 * Keeps a user's tokens in a per-user SecurePreferences file, storing each token under the SHA-256
 * hex of its key and a JSON set of the plain keys under the hashed name token.ids.
 */
package token.storage

import android.content.Context
import app.pinning.hashing.sha256Hex
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import storage.SecurePreferences
import storage.RelayedStorage

class TokenPreferencesStorage(context: Context, userId: String) : RelayedStorage {
    private var hashedUserId: String = userId.sha256Hex()
    private val gson: Gson
    private var shortUserId: String
    private var storageName: String
    private val storage: SecurePreferences

    init {
        gson = Gson()
        // The user id is hashed twice and the first 10 characters of that second hash end the file
        // name, so each user id gets its own preferences file.
        val doubleHashedUserId = hashedUserId.sha256Hex()
        // Falls back to the plain user id when the hash cannot be shortened
        shortUserId = try {
            doubleHashedUserId.substring(0, 10)
        } catch (e: Throwable) {
            userId
        }

        storageName = "com.rensatec.ethermobilesdk.ethertoken.local.storage.internal.$shortUserId"
        storage = SecurePreferences(context, name = storageName, migration = true, PreferencesCipher(context))
    }

    override suspend fun removeToken(key: String) {
        storage.remove(key.sha256Hex())

        var ids = listTokenIds()
        ids.remove(key)
        storage.setString(key = "token.ids".sha256Hex(), value = gson.toJson(ids), isSecure = true)
    }

    override suspend fun fetchTokenJson(key: String): String? {
         return storage.getString(key.sha256Hex(), null, true)
    }

    override suspend fun storeToken(key: String, value: String) {
        storage.setString(key.sha256Hex(), value, isSecure = true)

        // The id set is read, changed and written back whole; because it is a set, storing the
        // same key twice keeps one entry.
        var ids = listTokenIds()
        ids.add(key)
        storage.setString(key = "token.ids".sha256Hex(), value = gson.toJson(ids), isSecure = true)
    }

    override suspend fun listTokenIds(): MutableSet<String> {
        val json = fetchTokenJson("token.ids")
        val type = object : TypeToken<MutableSet<String>>() {}.type
        // Before any token is stored, fetchTokenJson returns null, Gson yields null for it, and an
        // empty set is returned.
        return gson.fromJson<MutableSet<String>>(json, type) ?: mutableSetOf<String>()
    }

}
