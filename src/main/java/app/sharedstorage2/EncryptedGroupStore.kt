/*
 * Chains entries through an EncryptedStorage file whose name is built from the group and the
 * scope.
 */
package app.sharedstorage2

import android.content.Context
import storage.EncryptedStorage

internal class EncryptedGroupStore(
    context: Context,
    group: String,
    scope: String,
) : PreferenceEntryStore(
    group,
    EncryptedStorage(
        context = context,
        filename = "com.rensatec.ethermobilesdk.sharedstorage.internal.file.encrypt.$group.$scope",
    )
)
