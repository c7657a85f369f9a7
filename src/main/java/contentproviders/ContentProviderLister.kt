/*
 * Asks the package manager for the installed packages with their providers and flattens them; a
 * package with no providers adds nothing.
 */
package contentproviders

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo

/**
 * Lists the content providers that the installed packages declare.
 */
object ContentProviderLister {
    fun getProviders(context: Context): List<ProviderInfo> =
        context.packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS)
            .flatMap { it.providers?.asList().orEmpty() }
}
