/*
 * Case-insensitive contains that lowercases only the receiver, not data.
 */
package app.system

import java.util.Locale

fun String.containsIgnoreCase(data: String): Boolean {
    return this.lowercase(Locale.getDefault()).contains(data)
}
