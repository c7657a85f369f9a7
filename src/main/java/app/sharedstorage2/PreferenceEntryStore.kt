/*
 * Stores each entry as a Gson JSON string under its own preference key.
 */
package app.sharedstorage2

import app.data.Result
import app.data.StorageEntry
import com.google.gson.Gson
import storage.Preferences
import java.io.StringReader

internal abstract class PreferenceEntryStore(
    group: String,
    private val preferences: Preferences,
) : ChainedEntryStore(group) {

    private val gson = Gson()

    override fun fetchEntry(key: String): Result<StorageEntry> {
        // A missing key, or an entry whose value is null, yields Loading rather than Error. Either
        // way, getEntry then falls through to the next store.
        val raw = preferences.getString(key, null, false) ?: return Result.Loading()
        val entry = gson.fromJson(raw.reader(), StorageEntry::class.java)
        return if (entry.value == null) Result.Loading() else Result.Success(entry)
    }

    /**
     * Skips keys whose string is null. Unlike fetchEntry, it still includes entries whose value
     * field is null.
     */
    override fun loadAll(): Map<String, StorageEntry> = preferences.keys()
        .map { key -> key to getPreferences().getString(key, null, false) }
        .filter { (_, value) -> value != null }
        .map { (key, value) -> key to gson.fromJson(StringReader(value as String), StorageEntry::class.java) }
        .toMap()

    /**
     * Always reports Success, because the preference write returns nothing to check.
     */
    override fun putEntry(key: String, value: StorageEntry): Result<Unit> {
        preferences.setString(key, gson.toJson(value), false)
        return Result.Success(Unit)
    }

    protected fun getPreferences(): Preferences = preferences
}
