/*
 * Stores entries in SecurePreferences named by group and scope, with values encrypted by
 * PreferenceCipher. Each construction sets a marker flag, and isProviderCreated reads that flag
 * back.
 */
package app.sharedstorage2

import android.content.Context
import storage.SecurePreferences

internal class ScopedPreferenceStore(
    context: Context,
    group: String,
    scope: String,
) : PreferenceEntryStore(
    group,
    SecurePreferences(
        context = context,
        name = SharedStorageKeys.buildKey(group, scope),
        cipher = PreferenceCipher(context),
    )
) {

    init {
        getPreferences().setBoolean("com.rensatec.ethermobilesdk.sharedstorage.provider.created", true, false)
    }

    companion object {
        /**
         * Opens the same-named preferences without constructing the store, so the check does not
         * set the marker. It returns false when the flag is absent or null.
         */
        fun isProviderCreated(context: Context, group: String, scope: String): Boolean =
            SecurePreferences(
                context = context,
                name = SharedStorageKeys.buildKey(group, scope),
                        cipher = PreferenceCipher(context),
            ).getBoolean("com.rensatec.ethermobilesdk.sharedstorage.provider.created", false, false) ?: false
    }
}
