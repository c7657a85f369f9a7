/*
 * Reads and writes entries through the content providers that PermissionChecker returns for the
 * group, limited to the allowed app signatures. It queries with the store's scope. Every exception
 * becomes Result.Error. A fetched entry is cached into earlier stores in the chain.
 */
package app.sharedstorage2

import android.content.Context
import app.data.AppSignature
import app.data.Result
import app.data.StorageEntry
import app.provider3.PermissionChecker
import app.provider3.ProviderContract

internal class ProviderEntryStore(
    private val context: Context,
    private val group: String,
    private val scope: String,
    private val allowedApps: List<AppSignature>,
) : ChainedEntryStore(group) {

    /**
     * Providers are queried in order, and the first entry with a non-null value wins. An entry
     * whose value is null is still cached upstream, and the search moves on to the next provider.
     * If nothing is found, the result is Loading.
     */
    override fun fetchEntry(key: String): Result<StorageEntry> = runCatching {
        val providers = PermissionChecker.providersForGroup(context, group, allowedApps)
        providers.firstNotNullOfOrNull { provider ->
            val entry = ProviderContract.queryEntry(
                resolver = context.contentResolver,
                authority = provider.authority,
                key = key,
                scope = scope,
            )?.entry ?: return@firstNotNullOfOrNull null

            cacheUpstream(key, entry)
            entry.takeUnless { it.value == null }
        }?.let { Result.Success(it) } ?: Result.Loading()
    }.getOrElse { Result.Error(it) }

    /**
     * This store contributes nothing to getAll.
     */
    override fun loadAll(): Map<String, StorageEntry> = emptyMap()

    /**
     * Writes only to the first provider returned. The insert's return value is ignored, and
     * Success is returned even when there is no provider.
     */
    override fun putEntry(key: String, value: StorageEntry): Result<Unit> = runCatching {
        PermissionChecker.providersForGroup(context, group, allowedApps)
            .firstOrNull()
            ?.let { provider ->
                ProviderContract.insertEntry(
                    resolver = context.contentResolver,
                    authority = provider.authority,
                    scope = scope,
                    key = key,
                    entry = value,
                )
            }
        Result.Success(Unit)
    }.getOrElse { Result.Error(it) }
}
