/*
 * Returns the JVM default locale, read anew on each property access.
 */
package com.meltatec.client.android.sdk.wrappers

internal class Locale {
    val dafault: java.util.Locale
        get() = java.util.Locale.getDefault()
}
