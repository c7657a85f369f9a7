/*
 * Picks a map value for the current app language and checks whether a string uses only characters
 * from a given set.
 */
package app.extensions

import com.rensatec.gema.global.App

fun Map<String, String>.getCurrentUserValue(): String = this[App.instance.currentLanguage?.code] ?: ""

fun String.containsOnlyChars(charset: String): Boolean {
    // An empty charset means no restriction.
    if (charset == "") {
        return true
    }
    for (char in this) {
        if (!charset.contains(char)) {
            return false
        }
    }
    return true
}

@JvmName("currentUserValueOf")
fun getCurrentUserValue(values: Map<String, String>): String = values.getCurrentUserValue()
