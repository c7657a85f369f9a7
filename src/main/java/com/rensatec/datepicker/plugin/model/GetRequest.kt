/*
 * Carries the request's date strings and weekend flag; @Keep protects it from code shrinking.
 */
package com.rensatec.datepicker.plugin.model

import androidx.annotation.Keep

@Keep
data class GetRequest(
    val dateFormat: String?,
    val defaultDate: String?,
    val minDate: String? = null,
    val maxDate: String? = null,
    val disableWeekends: Boolean = false,
)
