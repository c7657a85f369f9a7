/*
 * Holds a string key and a string value; @Keep stops shrinkers removing or renaming it.
 */
package com.rensatec.evnetix.plugin.command.params

import androidx.annotation.Keep

@Keep
data class PutValueParams(val key: String, val value: String)
