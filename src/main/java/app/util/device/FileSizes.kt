/*
 * Formats a byte count as readable size text through Android's Formatter.
 */
package app.util.device

import android.content.Context
import android.text.format.Formatter

fun Long.formatFileSize2(context: Context): String {
    return Formatter.formatFileSize(context, this)
}
