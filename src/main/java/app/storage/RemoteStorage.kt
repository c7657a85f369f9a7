/*
 * Reads and writes one string through the cache of a StorageFacade built for the given group.
 */
package app.storage

import android.content.Context
import app.data.Result
import app.factory.StorageFacade
import app.storage.base.Storage

class RemoteStorage(
    context: Context,
    group: String,
    key: String? = null,
    private var fallback: Storage?,
) : Storage() {

    val store = StorageFacade(context, group)

    /**
     * Any non-success result goes to the fallback's get(). A success that holds no value returns
     * null without consulting the fallback.
     */
    override fun read() = when (val result = store.cache.read()) {
        is Result.Success -> result.value?.value
        else -> getFallback()?.get()
    }

    override fun getFallback() = fallback

    override fun write(value: String?) {
        // Null values are never written, which leaves the stored value in place.
        if (value != null) {
            store.cache.write(value)
        }
    }
}
