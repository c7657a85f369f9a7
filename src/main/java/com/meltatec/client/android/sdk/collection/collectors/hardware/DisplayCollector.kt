/*
 * Reads the default display's pixel size and dpi on demand and packs them into a DisplayModel. The
 * WindowManager is fetched once, at construction, from the cached application context. Each run
 * creates fresh metrics through the factory, lets the display fill them in place, then copies the
 * width, height and dpi fields out.
 */
package com.meltatec.client.android.sdk.collection.collectors.hardware

import android.content.Context
import android.view.WindowManager

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.core.ApplicationCache
import com.meltatec.client.android.sdk.wrappers.DisplayMetricsFactory

@Suppress("DEPRECATION")
internal class DisplayCollector(
    applicationCache: ApplicationCache,
    private val metricsFactory: DisplayMetricsFactory
) : OnDemandCollector<DisplayModel>() {

    /**
     * Resolved eagerly, so the application cache must already hold a context when this collector
     * is built.
     */
    private val windowManager : WindowManager = applicationCache.get().getSystemService(Context.WINDOW_SERVICE) as WindowManager

    override val collectorID: CollectorID
        get() {
            return CollectorID.Display
        }

    override val configKey: ConfigKeys
        get() {
            return ConfigKeys.enableDisplayFeature
        }

    override val friendlyName: String
        get() {
            return "display"
        }

    override fun runCollection(): DisplayModel {
        val display = windowManager.defaultDisplay
        val metrics = metricsFactory.createMetrics()
        display.getMetrics(metrics)
        return DisplayModel(-1, metrics.widthPixels, metrics.heightPixels, metrics.xdpi, metrics.ydpi)
    }

}
