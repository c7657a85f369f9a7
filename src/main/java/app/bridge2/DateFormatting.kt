/*
 * Builds a fresh UTC formatter on every call, so none is shared; Date(0) gives
 * "1970-01-01T00:00:00Z".
 */
package app.bridge2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** ISO-8601 in UTC, or "" for no date. */
fun formatDateUtc(date: Date?): String = date?.let {
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(it)
}.orEmpty()
