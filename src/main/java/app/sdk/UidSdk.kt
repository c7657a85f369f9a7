/*
 * Supplies a device ID that is read from storage, or generated and saved on first use. init must
 * run before getDeviceId, since uidStore is a lateinit store chosen there. Without sync, IDs are
 * kept in preferences only. With sync, they go to account-backed storage over a group-shared
 * remote store. Every choice is wrapped in CachedStorage.
 */
package app.sdk

import android.accounts.Account
import android.app.Application
import app.result.ApiResult
import app.storage.AccountBackedStorage
import app.storage.CachedStorage
import app.storage.PreferenceStorage
import app.storage.RemoteStorage
import app.storage.base.Storage
import app.util2.DeviceUid
import app.util2.ErrorReporter

object UidSdk : DeviceIdProvider {
    private lateinit var uidStore: Storage
    private val lock = Object()

    var isInitialized = false
        private set

    /**
     * Any exception, including an uninitialized store, is reported and returned as Failure rather
     * than thrown.
     */
    override fun getDeviceId(truncate: Boolean): ApiResult<String> {
        return try {
            val fullUid = fetchUid()
            // With truncate set, keeps the first 32 characters. A shorter ID makes substring
            // throw, which yields Failure.
            val result = if (truncate) fullUid.substring(0, 32) else fullUid
            ApiResult.Success(result)
        } catch (e: Exception) {
            ErrorReporter.reportError("uid", e)
            ApiResult.Failure(e)
        }
    }

    fun init(application: Application, sync: Boolean,
                     account: Account?, group: String?, reset: Boolean) {
        uidStore = createUidStore(application, sync, account, group, reset)
        isInitialized = true
    }

    private fun createUidStore(application: Application,
                               sync: Boolean,
                               account: Account?,
                               group: String?,
                               reset: Boolean): CachedStorage {
        val apiKey = DeviceUid.deviceFingerprint()
        val prefs = PreferenceStorage(application, null, apiKey)

        // Sync needs a non-null, non-empty, non-blank group; otherwise require throws during init.
        return if (sync) {
            requireNotNull(group) { "Sharing feature requires a group to be specified" }
            require(group.isNotEmpty()) { "Sharing feature requires a group to be specified" }
            require(!group.isBlank()) { "Sharing feature requires a group to be specified" }

            val remoteStore = RemoteStorage(application, group, fallback = prefs)
            // With reset, the remote store is cleared before use, so a new ID will be generated on
            // the next read.
            if (reset) remoteStore.store.clear()

            try {
                val accountStore = AccountBackedStorage(
                    application, account, remoteStore, apiKey)
                CachedStorage(accountStore)
            } catch (e: Exception) {
                ErrorReporter.reportError("configureUIDStore", e)
                CachedStorage(remoteStore)
            }
        } else {
            CachedStorage(prefs)
        }
    }

    private fun fetchUid(): String {
        // A stored ID is returned as is; only a missing one leads to generating and saving a new
        // one inside the lock.
        return uidStore.get() ?: synchronized(lock) {
            val newUid = DeviceUid.generateUid()
            uidStore.put(newUid)
            newUid
        }
    }
}
