package app.provider3

import android.content.ComponentName
import android.content.pm.PackageManager

internal object MetaDataReader {

    /**
     * Helper method to read a metaData value of a provider from the manifest.
     */
    fun readMetaData(packageManager: PackageManager, componentName: ComponentName, key: String?): String? =
        try {
            // Any failure, including an unknown component, returns null rather than throwing.
            val info = packageManager.getProviderInfo(componentName, PackageManager.GET_META_DATA)
            // Returns null when the provider has no meta-data bundle or the key is absent.
            info.metaData?.getString(key)
        } catch (exc: Exception) {
            null
        }
}
