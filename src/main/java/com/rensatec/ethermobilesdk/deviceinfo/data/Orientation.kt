package com.rensatec.ethermobilesdk.deviceinfo.data

import androidx.annotation.Keep

/**
 * Screen orientation; the page receives the constant's name.
 */
@Keep
enum class Orientation { Portrait, Landscape }
