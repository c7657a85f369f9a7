/*
 * Builds a ChainedEntryStore from RouteFactory and links a ProviderEntryStore to it in both
 * directions: it is appended as a provider and points back to the chain as its previous store.
 * revokeScope asks another app's provider to clear the scope.
 */
package app.factory

import android.content.Context
import app.provider3.PermissionChecker
import app.provider3.ProviderContract
import app.sharedstorage2.ChainedEntryStore
import app.sharedstorage2.ProviderEntryStore

class StorageManager(context: Context, private val group: String, private val scope: String) : ConfigBase(context, group) {
    val storage: ChainedEntryStore

    init {
        val provider = ProviderEntryStore(context, group, scope, config.appSignatures)
        storage = RouteFactory.create(context, group, scope).apply {
            appendProvider(provider)
            provider.setPrevious(this)
        }
    }

    fun revokeScope(context: Context) {
        // Only the first group provider outside this package is asked; if there is none, nothing
        // happens.
        PermissionChecker
            .providersForGroup(context, group, config.appSignatures)
            .firstOrNull { context.packageName != it.applicationInfo.packageName }
            ?.let {
                val resolver = context.contentResolver
                ProviderContract.clearScope(resolver, it.authority, scope)
            }
    }
}
