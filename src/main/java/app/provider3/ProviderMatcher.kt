/*
 * Decides group membership by a suffix of the provider's class name, and ownership by a prefix of
 * its authority.
 */
package app.provider3

import android.content.Context
import android.content.pm.ProviderInfo
import app.factory.SharedStorageProvider

internal object ProviderMatcher {

    /**
     * For group "a", the name must end in "a.SharedStorageProviderContentProvider".
     */
    fun isInGroup(provider: ProviderInfo, group: String): Boolean =
        provider.name.endsWith("$group.${SharedStorageProvider::class.java.simpleName}ContentProvider")

    fun belongsToApp(provider: ProviderInfo, context: Context): Boolean =
        provider.authority.startsWith(context.packageName)

}
