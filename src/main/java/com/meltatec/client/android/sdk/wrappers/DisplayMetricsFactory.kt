/*
 * Returns a new DisplayMetrics object on every call, for callers to fill.
 */
package com.meltatec.client.android.sdk.wrappers

import android.util.DisplayMetrics

internal class DisplayMetricsFactory {
    fun createMetrics(): DisplayMetrics = DisplayMetrics()
}
