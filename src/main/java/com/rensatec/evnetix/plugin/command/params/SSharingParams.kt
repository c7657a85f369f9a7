/*
 * Holds a single string key; @Keep stops shrinkers removing or renaming it.
 */
package com.rensatec.evnetix.plugin.command.params

import androidx.annotation.Keep

@Keep
data class SSharingParams(val key: String)
