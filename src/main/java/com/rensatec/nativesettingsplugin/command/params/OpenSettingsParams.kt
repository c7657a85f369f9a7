/*
 * Carries the one setting name that an open-settings command uses.
 */
package com.rensatec.nativesettingsplugin.command.params

import androidx.annotation.Keep

@Keep
data class OpenSettingsParams(
        val setting: String
)
