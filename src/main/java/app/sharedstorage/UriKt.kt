/*
 * Maps content URIs to MIME types, builds and rebases URIs, and derives a row selection from a URI
 * ending in an id.
 */
package app.sharedstorage

import android.net.Uri

fun Uri.getUriType(): String {
    val regex1 = "^content://.+/entry$"
    val regex2 = "^content://.+/entry/\\d+$"
    val regex3 = "^content://.+/proInfo$"
    val regex4 = "^content://.+/proInfo/\\d+$"
    val path = this.toString()
    return when {
        regex1.toRegex().matches(path) -> "vnd.android.cursor.dir/vnd.com.bbva.sl.ar.entry"

        regex2.toRegex().matches(path) -> "vnd.android.cursor.item/vnd.com.bbva.sl.ar.entry"

        regex3.toRegex().matches(path) -> "vnd.android.cursor.item/vnd.com.bbva.sl.ar.proInfo"

        regex4.toRegex().matches(path) -> "vnd.android.cursor.item/vnd.com.bbva.sl.ar.proInfo"
        else -> throwError("Content Provider was called with a invalid uri: [$this]")
    }
}

fun buildUri(authority: String, next: String?): Uri {
    val contentUri = Uri.parse("content://$authority")
    return next?.let {
        Uri.withAppendedPath(contentUri, it.removePrefix("/"))
    } ?: contentUri
}

// The matched uri ends in a numeric id, so only that segment goes into the selection.
private fun Uri.getIdSegment(): String = lastPathSegment

fun Uri.buildSelection(column: String, where: String?): String? {
    val path = this.toString()
    val regex = "^content://.+/.+/\\d+$"
    return if (regex.toRegex().matches(path)) {
        val newWhere = where.let {
            when {
                it.isNullOrEmpty() -> ""
                else -> " AND ($it)"
            }
        }
        "$column=${this.getIdSegment()} $newWhere"
    } else {
        where
    }
}

/**
 * Only the path is kept, so any query or fragment is lost.
 */
fun Uri.rebaseUri(authority: String): Uri =
    buildUri(authority, this.path)
