/*
 * A content provider that lets apps in the same group read and write scoped entries. onCreate
 * reads the group name from the provider's own meta-data. Each request then builds a ScopedStorage
 * for that group and the requested scope, and checks the calling package against the config's app
 * signatures. insert forwards the values to the group's other providers and then stores them
 * locally. bulkInsert pushes a scope's entries back to the calling app's provider. update stores
 * entries locally only.
 */
package app.factory

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import app.data.Result
import app.data.StorageConfig
import app.provider3.EntryCursor
import app.provider3.MetaDataReader
import app.provider3.PermissionChecker
import app.provider3.ProviderContract
import app.provider3.ValueRow

abstract class SharedStorageProvider : ContentProvider() {
    /**
     * Stays null when there was no context or no meta-data at creation; every operation then
     * returns null or 0.
     */
    private var groupName: String? = null
    /**
     * Serializes forwarding and local storing in insert, and each forwarded entry in bulkInsert.
     */
    private val lock = Any()

    override fun onCreate(): Boolean {
        groupName = readGroupMetadata()
        return true
    }

    /**
     * Returns false if there is no context or calling package, if no ApplicationInfo is found, or
     * if the lookup or the check throws anything.
     */
    private fun isCallerAllowed(config: StorageConfig): Boolean {
        val context = context ?: return false
        val packageName = callingPackage ?: return false
        try {
            val appInfo = context.packageManager
                ?.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                ?: return false

            return PermissionChecker.isAllowedApp(context, appInfo, config.appSignatures)
        } catch (e: Throwable) {
            return false
        }
    }

    private fun readGroupMetadata(): String? {
        val ownContext = context ?: return null
        return MetaDataReader.readMetaData(
            ownContext.packageManager,
            ComponentName(ownContext, javaClass),
            "com.rensatec.ethermobilesdk.sharedstorage.group",
        )
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? {
        val context = context ?: return null
        val group = groupName ?: return null

        // selectionArgs must be exactly [scope, key], for example ["global", "token"]; any other
        // shape yields no cursor.
        if (selectionArgs == null || selectionArgs.count() != 2) {
            return null
        }

        val scope = selectionArgs[0]
        val key = selectionArgs[1]

        val scoped = ScopedStorage(context, group, scope)
        if (!isCallerAllowed(scoped.config)) {
            return null
        }

        // Loading yields a cursor with a null value, while Error yields no cursor at all, so
        // callers can tell the two apart.
        return when (val value = scoped.storage.getEntry(key)) {
            is Result.Success -> EntryCursor(key, value.value);
            is Result.Loading -> EntryCursor(key, null)
            is Result.Error -> null
        }
    }

    override fun getType(uri: Uri): String {
        // The same MIME type is returned for every uri.
        return "vnd.android.cursor.item/vnd.com.bbva.ethermobilesdk.sharedstorage.entry"
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (values == null) {
            return null;
        }

        val context = context ?: return null
        val group = groupName ?: return null

        // ValueRow supplies the scope, key and entry taken from the ContentValues.
        val valueRow = ValueRow(values);
        val scoped = ScopedStorage(context, group, valueRow.scope)
        if (!isCallerAllowed(scoped.config)) {
            return null
        }

        synchronized(lock) {
            // The original values go to every group provider except the caller's and this app's
            // own, so the entry is not sent back to its source or to itself.
            PermissionChecker
                .providersForGroup(context, group, scoped.config.appSignatures)
                .filter { callingPackage != it.applicationInfo.packageName }
                .filter { context.packageName != it.applicationInfo.packageName }
                .forEach { provider ->
                    context.contentResolver?.let { resolver ->
                        ProviderContract.updateEntry(resolver, provider.authority, values)
                    }
                }

            // The entry is stored locally only after forwarding, and inside the same lock.
            scoped.storage.storeEntry(valueRow.key, valueRow.entry)
        }
        // Returns null even when the entry was stored.
        return null
    }

    override fun bulkInsert(uri: Uri, values: Array<out ContentValues>): Int {
        val context = context ?: return 0;
        val group = groupName ?: return 0;
        val scope = uri.lastPathSegment
        if (scope == null) {
            return 0
        }

        val scoped = ScopedStorage(context, group, scope)
        // Only the caller's own provider is kept, excluding this app, so every local entry of the
        // scope is pushed back to the caller.
        val providers = PermissionChecker
            .providersForGroup(context, group, scoped.config.appSignatures)
            .filter { context.packageName != it.applicationInfo.packageName }
            .filter { callingPackage == it.applicationInfo.packageName }

        scoped.storage.getAll().forEach { entry ->
            providers.forEach { provider ->
                synchronized(lock) {
                    context.contentResolver?.let { resolver ->
                        ProviderContract.updateEntry(
                            resolver,
                            provider.authority,
                            entry.value.toContentValues(entry.key, scope)
                        )
                    }
                }
            }
        }

        // Returns 0 however many entries were sent.
        return 0
    }


    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int {
        // nop
        return 0;
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int {
        if (values == null) {
            return 0
        }

        val context = context ?: return 0;
        val group = groupName ?: return 0

        val valueRow = ValueRow(values);
        val scoped = ScopedStorage(context, group, valueRow.scope)
        // Unlike insert, this stores locally without forwarding, and a rejected caller is silently
        // ignored.
        if (isCallerAllowed(scoped.config)) {
            scoped.storage.storeEntry(valueRow.key, valueRow.entry);
        }

        // Returns 1 whether or not the entry was stored.
        return 1;
    }

    companion object
}
