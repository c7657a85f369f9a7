package app.factory

import android.content.Context
import keys.DeviceUidKey
import keys.EncryptionCertKey
import keys.EtherTokenStore

/**
 * Gets a facade for accessing local stored data.
 * @param context The context with which the facade will be accessing the local storage.
 * @param group The group identifier for the remote providers to contact.
 */
class StorageFacade(
    private val context: Context,
    group: String,
    scope: String
) {
    /**
     * Defaults the scope to "global".
     */
    constructor(context: Context, group: String) : this(context, group, "global")
    private val storageManager = StorageManager(context, group, scope)

    /**
     * Constructed only for their side effects on the shared storage; the instances are not kept.
     */
    init {
        EtherTokenStore(storageManager.storage)
        EncryptionCertKey(storageManager.storage)
    }
    
    /** Stores the last known Device UID. */
    val cache = DeviceUidKey(storageManager.storage)


    /** Removes the data of the scope from the local storage. */
    fun clear() = storageManager.revokeScope(context)
}
