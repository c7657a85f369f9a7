/*
 * Wraps one nullable flag for root detection, kept intact under minification.
 */
package com.rensatec.ethermobilesdk.devicecheckerplugin.param

import androidx.annotation.Keep

@Keep
@Suppress("ConstructorParameterNaming")
data class RootParam(
    var autoFinalizeDetection: Boolean?
)
