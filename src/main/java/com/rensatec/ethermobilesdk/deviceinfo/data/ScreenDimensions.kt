/*
 * Screen size, density and scale factor; @Keep stops shrinkers renaming members.
 */
package com.rensatec.ethermobilesdk.deviceinfo.data

import androidx.annotation.Keep

@Keep
data class ScreenDimensions(
    val width: Float,
    val height: Float,
    val density: Double,
    val scaleFactor: String
)
