/*
 * Gives the wrapped time zone's UTC offset in milliseconds at an epoch-millisecond instant,
 * including daylight saving.
 */
package com.meltatec.client.android.sdk.wrappers

internal class TimeZone(private val timeZone: java.util.TimeZone) {
    fun getOffset(time: Long): Int {
        return timeZone.getOffset(time)
    }
}
