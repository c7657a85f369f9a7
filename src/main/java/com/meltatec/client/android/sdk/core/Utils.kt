/*
 * Time and number helpers. truncate rounds toward zero, so -1.239 at 2 gives -1.23. upTimeToEpoch
 * adds the boot instant (now minus elapsedRealtime) to the event time: with now at 1,000,000 ms,
 * 400,000 ms since boot and an event at 350 s, the result is 950,000.
 */
package com.meltatec.client.android.sdk.core

import android.os.SystemClock
import java.math.BigDecimal
import java.math.RoundingMode

class Utils {
    fun currentTimeMillis(): Long = System.currentTimeMillis()

    /**
     * Cuts the value to the given number of decimals without rounding: 1.23456 at 2 gives 1.23.
     */
    fun truncate(value: Double, precision: Int): Double =
        BigDecimal.valueOf(value).setScale(precision, RoundingMode.DOWN).toDouble()

    /**
     * Sensor time stamps are nanoseconds since boot; the result is Unix time in milliseconds.
     */
    fun upTimeToEpoch(upTimeNanos: Long): Long =
        System.currentTimeMillis() - SystemClock.elapsedRealtime() + upTimeNanos / 1_000_000
}
