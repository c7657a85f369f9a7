/*
 * Two nullable Magisk detection options, kept whole when code is minified.
 */
package com.rensatec.ethermobilesdk.devicecheckerplugin.param

import androidx.annotation.Keep

@Keep
@Suppress("ConstructorParameterNaming")
data class MagiskParam(
    var autoFinalizeDetection: Boolean?,
    var whitelistPackages: Set<String>?
)
