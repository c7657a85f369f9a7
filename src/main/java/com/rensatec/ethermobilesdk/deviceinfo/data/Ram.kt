/*
 * Three memory figures as longs: available, used and total.
 */
package com.rensatec.ethermobilesdk.deviceinfo.data

import androidx.annotation.Keep

@Keep
data class Ram(val available: Long, val used: Long, val total: Long)
