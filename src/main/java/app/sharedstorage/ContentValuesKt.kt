/*
 * Converts cache-entry and provider-info lists into ContentValues arrays, in list order, through
 * each item's toContentValues.
 */
package app.sharedstorage

import android.content.ContentValues
import app.install.CacheEntry
import app.install.ProviderInfo2

fun List<CacheEntry>.toEntryContentValues(): Array<ContentValues> =
    map {
        it.toContentValues()
    }.toTypedArray()

fun List<ProviderInfo2>.toProviderContentValues(): Array<ContentValues> =
    map {
        it.toContentValues()
    }.toTypedArray()
