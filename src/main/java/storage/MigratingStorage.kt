/*
 * Moves values lazily from an older Preferences store into an EncryptedStorage built from the same
 * context, filename and encrypt flag. Every write goes only to the encrypted store. Each typed
 * getter first checks the encrypted store; on a miss it reads the old store, copies the value
 * across, deletes it from the old store and returns it. A key therefore moves when it is first
 * read, not when this object is built. keys merges both stores, and remove deletes a key from
 * both.
 */
package storage

import android.content.Context

class MigratingStorage(
    context: Context,
    filename: String = "local.storage.irl", // IGNORELINT(HardCodedStringLiteralJava)
    encrypt: Boolean = false,
    private val oldStorage: Preferences
    ) : Preferences {

    /**
     * The encrypted store is built in this constructor, so a keystore error that EncryptedStorage
     * rethrows escapes from here.
     */
    val encryptedStorage = EncryptedStorage(context, filename, encrypt)

    override fun setFloat(key: String, value: Float, roaming: Boolean) {
        // The roaming argument is dropped, and every write passes false.
        encryptedStorage.setFloat(key, value, false)
    }

    /**
     * These getters are synchronized on the same instance, so two reads of one key can't both find
     * it missing and migrate it twice.
     */
    @Synchronized
    override fun getString(key: String, defaultValue: String?, roaming: Boolean): String? {
        // Membership decides the source, not a null result: once a key exists in the encrypted
        // store, the old store is never read for it again.
        return if (encryptedStorage.contains(key))
            encryptedStorage.getString(key, defaultValue, false)
        else {
            // Reading with a null default tells a missing key apart from a stored one. For
            // example, if the old store holds "a" → "x", "x" is copied, removed from the old store
            // and returned, and the next call takes the first branch. A missing key returns
            // defaultValue and nothing is copied.
            oldStorage.getString(key, null, roaming)?.let { value ->
                // Migrate to new storage
                encryptedStorage.setString(key, value, true)
                oldStorage.remove(key)

                // Return current value for this function
                value
            } ?: defaultValue
        }
    }

    /**
     * The setters never touch the old store. An old copy of the key stays there and still shows in
     * keys(), but every getter checks the encrypted store first, so the old value is shadowed.
     */
    override fun setString(key: String, value: String?, roaming: Boolean) {
        encryptedStorage.setString(key, value, false)
    }

    override fun clear() {
        // Only the encrypted store is emptied. Keys still in the old store will migrate again on
        // their next read.
        encryptedStorage.clear()
    }

    @Synchronized
    override fun getInt(key: String, defaultValue: Int, roaming: Boolean): Int? {
        // A key that oldStorage lacks is not read there, so its default is never migrated as if it
        // had been stored.
        return if (encryptedStorage.contains(key)) encryptedStorage.getInt(key, defaultValue, false)
        else if (key !in oldStorage.keys()) defaultValue
        else oldStorage.getInt(key, defaultValue, roaming)?.let { value ->
            encryptedStorage.setInt(key, value, true)
            oldStorage.remove(key)
            value
        } ?: defaultValue
    }

    override fun setLong(key: String, value: Long, roaming: Boolean) {
        encryptedStorage.setLong(key, value, false)
    }

    @Synchronized
    override fun getFloat(key: String, defaultValue: Float, roaming: Boolean): Float? {
        return if (encryptedStorage.contains(key)) encryptedStorage.getFloat(key, defaultValue, false)
        else if (key !in oldStorage.keys()) defaultValue
        else oldStorage.getFloat(key, defaultValue, roaming)?.let { value ->
            encryptedStorage.setFloat(key, value, true)
            oldStorage.remove(key)
            value
        } ?: defaultValue
    }

    @Synchronized
    override fun getBoolean(key: String, defaultValue: Boolean, roaming: Boolean): Boolean? {
        return if (encryptedStorage.contains(key))
            encryptedStorage.getBoolean(key, defaultValue, false)
        else if (key !in oldStorage.keys()) defaultValue
        else oldStorage.getBoolean(key, defaultValue, roaming)?.let { value ->
            encryptedStorage.setBoolean(key, value, true)
            oldStorage.remove(key)
            value
        } ?: defaultValue
    }

    @Synchronized
    override fun getLong(key: String, defaultValue: Long, roaming: Boolean): Long? {
        return if (encryptedStorage.contains(key)) encryptedStorage.getLong(key, defaultValue, false)
        else if (key !in oldStorage.keys()) defaultValue
        else oldStorage.getLong(key, defaultValue, roaming)?.let { value ->
            encryptedStorage.setLong(key, value, true)
            oldStorage.remove(key)
            value
        } ?: defaultValue
    }

    override fun setBoolean(key: String, value: Boolean, roaming: Boolean) {
        encryptedStorage.setBoolean(key, value, false)
    }

    override fun setInt(key: String, value: Int, roaming: Boolean) {
        encryptedStorage.setInt(key, value, false)
    }

    /**
     * The Set plus operator gives the union, so a key held in both stores appears once.
     */
    override fun keys(): Set<String> =
        encryptedStorage.keys() + oldStorage.keys()

    override fun remove(key: String) {
        // Removing from the old store as well keeps a later getter from migrating the key back.
        oldStorage.remove(key)

        // Remove always
        encryptedStorage.remove(key)
    }
}
