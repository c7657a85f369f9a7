/*
 * Reports whether a regex matches anywhere in a string, compiling it on each call, so match("abc",
 * "b") is true.
 */
package com.meltatec.client.android.sdk.wrappers

internal class Pattern{
    fun match(string: String, regex: String): Boolean {
        return java.util.regex.Pattern.compile(regex).matcher(string).find()
    }
}
