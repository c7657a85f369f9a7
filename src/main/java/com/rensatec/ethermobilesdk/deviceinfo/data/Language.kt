/*
 * Immutable pair of a language code and a language name.
 */
package com.rensatec.ethermobilesdk.deviceinfo.data

import androidx.annotation.Keep

@Keep
data class Language(val languageCode: String, val languageName: String)
