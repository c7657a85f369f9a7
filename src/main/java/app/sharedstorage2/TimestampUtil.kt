/*
 * Formats the current time with a thread-local formatter.
 */
package app.sharedstorage2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object TimestampUtil {

    fun formatTimestamp(sdf: ThreadLocal<SimpleDateFormat>): String = formatOrDefault(sdf)

    /**
     * If the ThreadLocal yields null, a fresh formatter with the same pattern and locale is used.
     */
    private fun formatOrDefault(sdf: ThreadLocal<SimpleDateFormat>): String = sdf.get()?.format(Date())
        ?: SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT).format(Date())
}
