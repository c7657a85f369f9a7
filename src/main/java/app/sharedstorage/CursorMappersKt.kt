/*
 * Turns provider query cursors into CacheEntry and ProviderInfo2 lists. The read functions walk
 * rows through mapCursorList with a per-row parser, parsers reject bad rows by throwing through
 * throwError, and the walk turns any throw into an empty list.
 */
package app.sharedstorage

import android.database.Cursor
import app.install.CacheEntry
import app.install.ProviderInfo2

/**
 * The whole body sits in the try, so the key checks' own throws are also caught and re-thrown with
 * the column-index message. The value, createdAt and modifiedAt columns must exist.
 */
@Suppress("TooGenericExceptionCaught")
fun Cursor.parseRepositoryEntry(): CacheEntry = try {
    val keyIndex = getColumnIndex("key")
    if (keyIndex == -1) {
        throwError("Invalid row scheme, no 'key' column was found")
    }

    val key = getString(keyIndex)
    if (key.isNullOrBlank()) {
        throwError("Could not parse key: Null or invalid repository entry representation")
    }

    CacheEntry(
        key = key,
        value = getString(getColumnIndexOrThrow("value")),
        createAt = getLong(getColumnIndexOrThrow("createdAt")),
        modifiedAt = getLong(getColumnIndexOrThrow("modifiedAt"))
    )
} catch (e: Exception) {
    throwError("Could not get column index")
}

/**
 * Unlike parseRepositoryEntry, the providerName checks sit outside the try, so their specific
 * messages reach the caller; only a missing priority column gets the generic message.
 */
@Suppress("TooGenericExceptionCaught")
fun Cursor.parseProviderInfo(): ProviderInfo2 {
    val authorityIdx = getColumnIndex("providerName")
    if (authorityIdx == -1) {
        throwError("Invalid row scheme, no providerName column was found")
    }

    val authority = getString(authorityIdx)
    if (authority.isNullOrEmpty()) {
        throwError("Could not parse application info authority: Null or invalid repository entry representation")
    }
    return try {
        val priority = getLong(getColumnIndexOrThrow("priority"))
        ProviderInfo2(
            authority = authority,
            priority = priority
        )
    } catch (e: Exception) {
        throwError("Could not get column index")
    }
}

fun Cursor.readEntries(): List<CacheEntry> =
    mapCursorList { parseRepositoryEntry() }

fun Cursor.readProviderInfos(): List<ProviderInfo2> =
    mapCursorList { parseProviderInfo() }

/**
 * This neither closes nor rewinds the cursor. One failing row discards the rows already read, so
 * the caller gets every row or none.
 */
private fun <T> Cursor.mapCursorList(mapper: Cursor.() -> T): List<T> {
    val entries = mutableListOf<T>()
    try {
        if (moveToFirst()) {
            while (!isAfterLast) {
                entries.add(mapper())
                moveToNext()
            }
        }
        return entries
    } catch (e: Exception) {
        val msg = e.message ?: "An error has happened while trying to read the entry list"
        logVerbose(msg)
        return emptyList()
    }
}
