/*
 * Key-value store of encrypted strings kept in a shared content provider. Construction loads a
 * security config, enforces it against this package's fingerprints, resolves the provider
 * authority and checks that existing data still decrypts. Values are encrypted before writing and
 * decrypted after reading; reads use this provider's own authority, while writes and deletes
 * target the master authority. Mutations run under one lock.
 */
package app.storage3

import android.content.Context
import app.crypto2.AesStringCipher
import app.install.CacheEntry
import app.provider2.MasterEntryTable
import app.provider2.ProviderInfoTable
import app.security.SecurityConfigManager
import app.sharedstorage.enforceSecurity
import app.sharedstorage.getSharedProviderAuthority
import app.sharedstorage.logError
import app.sharedstorage.logVerbose
import app.sharedstorage.throwError
import com.rensatec.sl.ar.android.storage.pss.provider.SharedProvider

internal class SecureStorage(
    private val context: Context,
) {

    private val cipher = AesStringCipher(context)
    private val lock = Any()
    private val authority: String
    private val keyRepository: MasterEntryTable
    private val providerState: ProviderInfoTable

    init {
        logVerbose("Starting ${SharedProvider::class.java.name}")
        SecurityConfigManager.loadConfig(context, SharedProvider::class.java.name)
        try {
            context.enforceSecurity(
                context.packageName,
                SecurityConfigManager.config.fingerprints,
            )
        } catch (e: Exception) {
            throwError("Could not init storage: Security failure", e)
        }
        val authority = context.getSharedProviderAuthority()
            ?: throwError("Could not find required provider authority")
        this.authority = authority

        keyRepository = MasterEntryTable(context, authority)

        providerState = ProviderInfoTable(context, authority)

        // A non-master syncs first so findMasterAuthority reflects current provider info; the
        // inner authority is the master's, and its first stored entry, if any, is read as a
        // decryption check.
        if (!providerState.isMaster()) {
            providerState.syncProviderInfo()

            val authority = providerState.findMasterAuthority()
            keyRepository.loadEntries(authority).firstOrNull()?.also {
                restoreState(it.key)
            }
        } else {
            // A master checks the fixed key "__lastProviderInstalled"; if that key is absent, get
            // returns null and nothing is reset.
            restoreState("__lastProviderInstalled")
        }
    }

    // Reading a stored key verifies the data can still be decrypted; on failure the storage is reset
    private fun restoreState(lastKey: String) {
        try {
            get(lastKey)
        } catch (e: Exception) {
            logError("Corrupted stated detected, clearing data...", e)
            reset(context)
        }
    }

    fun clear() {
        logVerbose("Removing all keys")
        synchronized(lock) {
            // The emptiness check keeps deleteAll from throwing, since deleteRows treats zero
            // deleted rows as an error.
            if (keyRepository.getAll().isEmpty()) {
                return
            }
            keyRepository.deleteAll(providerState.findMasterAuthority())
        }
    }

    fun contains(key: String) = keyRepository.contains(key)

    fun get(key: String): String? {
        logVerbose("Getting key [$key]")
        // Null when the key is missing; an exception from decrypt is not caught here, and
        // restoreState relies on it to detect unreadable data.
        return keyRepository.getByKey(key)?.value?.let { cipher.decrypt(it) }
    }

    fun put(key: String, value: String) {
        logVerbose("Saving key [$key]")
        // Encryption runs outside the lock; only the read-then-write below must be atomic, so two
        // puts on the same key cannot both insert.
        val encrypted = cipher.encrypt(value)
        synchronized(lock) {
            val entity = keyRepository.getByKey(key)
            val provider = providerState.findMasterAuthority()
            if (null != entity) {
                // Only the value changes; the existing entry's other fields are kept.
                val copy = entity.copy(
                    value = encrypted,
                )
                keyRepository.saveEntry(copy, provider)
            } else {
                val now = System.currentTimeMillis()
                val entity = CacheEntry(
                    modifiedAt = now,
                    key = key,
                    value = encrypted,
                    createAt = now,
                )
                keyRepository.insert(entity, provider)
            }
        }
    }

    fun remove(key: String) {
        logVerbose("Deleting key [$key]")
        synchronized(lock) {
            // Checked under the lock because deleting a missing key would make deleteRows throw.
            if (!keyRepository.contains(key)) {
                return
            }
            keyRepository.deleteByKey(key, providerState.findMasterAuthority())
        }
    }

    fun reset(context: Context) {
        logVerbose("Doing repository hard reset from: ${context.getSharedProviderAuthority()}")
        logVerbose("Removing shared data")
        providerState.refreshMaster()
    }
}
