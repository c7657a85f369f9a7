/*
 * Holds a provider authority and its priority, written to ContentValues under the providerName and
 * priority columns; ProviderInfo2 is only an alias for it.
 */
package app.install

import android.content.ContentValues

typealias ProviderInfo2 = ProviderInfo

data class ProviderInfo(
    val authority: String,
    val priority: Long,
) {

    fun toContentValues() = ContentValues().apply {
        put(AUTHORITY_COLUMN_NAME, authority)
        put(PRIORITY_COLUMN_NAME, priority)
    }

    companion object {
        const val AUTHORITY_COLUMN_NAME = "providerName"
        const val PRIORITY_COLUMN_NAME = "priority"
    }
}
