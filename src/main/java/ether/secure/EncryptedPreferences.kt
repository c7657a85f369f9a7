package ether.secure

import android.content.Context
import android.content.SharedPreferences
import app.util.codec.ByteCodec
import storage.RelayedStorage

/**
 * AES/base64-encrypted SharedPreferences store implementing [RelayedStorage].
 * Entry keys and values are encrypted with a device-derived key before
 * persisting. All operations are blocking.
 */
class EncryptedPreferences(
    context: Context,
    private val name: String = "STORE_PREFS", // preference file name
) : RelayedStorage {

    /** Backing preference file. */
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** Device-derived AES key used to encrypt entries. */
    private val cipherKey: ByteArray =
        ByteCodec.decodeBase64(
            deriveAppKey(context, buildKeySeed(context)),
        )

    /**
     * Decrypted entries, excluding [IGNORED_KEYS].
     */
    private val entries: Map<String, String>
        get() = sharedPreferences.all
            .filterKeys { it !in IGNORED_KEYS }
            .mapKeys { (key, _) -> decrypt(key, cipherKey) }
            .mapValues { (_, value) -> decrypt(value as String, cipherKey) }

    /** Removes the stored value for [key]. */
    override suspend fun removeToken(key: String) {
        // Matches the raw preference name or its decrypted form and removes only the first match;
        // a non-matching name that fails to decrypt makes the call throw.
        sharedPreferences.all
            .filterKeys { it !in IGNORED_KEYS }
            .forEach { (prefKey, _) ->
                if (key == prefKey || key == decrypt(prefKey, cipherKey)) {
                    sharedPreferences.edit().remove(prefKey).apply()
                    return
                }
            }
    }

    /** Returns the decrypted value for [key], or null. */
    override suspend fun fetchTokenJson(key: String): String? {
        // Decrypts every stored entry on each lookup, so cost grows with file size, and one
        // undecryptable or non-string entry makes the lookup throw.
        return entries[key]
    }

    /** Stores [value] under [key], encrypted at rest. */
    override suspend fun storeToken(key: String, value: String) {
        // apply() updates memory at once and persists to disk in the background.
        sharedPreferences.edit()
            .putString(encrypt(key, cipherKey), encrypt(value, cipherKey))
            .apply()
    }

    /** Returns all persisted keys, excluding [KEY_ENTRIES]. */
    override suspend fun listTokenIds(): MutableSet<String> {
        // Internal entries named by KEY and REPO_ID are hidden from callers.
        return entries.keys.subtract(KEY_ENTRIES).toMutableSet()
    }

    companion object {
        private const val KEY = "key"

        private const val REPO_ID = "repoId"

        /**
         * Raw preference names skipped before any decryption.
         */
        private val IGNORED_KEYS = setOf("v")

        private val KEY_ENTRIES = setOf(KEY, REPO_ID)
    }
}
