/*
 * One display, sent as a nested array.
 */
package com.meltatec.client.android.sdk.collection.collectors.hardware

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

internal class DisplayModel(
    val displayId: Int,
    val width: Int,
    val height: Int,
    val xdpi: Float,
    val ydpi: Float,
) : StaticCollectionItem() {
    /**
     * Display 0 at 1080 by 2400 and 420 dpi gives ["display", [0, 1080, 2400, 420.0, 420.0]]; the
     * five values stay together under one field name.
     */
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray = buildStatic(
        CollectorID.Display.staticFieldName,
        JSONArray().put(displayId).put(width).put(height).put(xdpi.toDouble()).put(ydpi.toDouble())
    )
}
