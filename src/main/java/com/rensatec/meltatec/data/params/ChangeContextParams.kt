/*
 * Carries one nullable context name, which @Keep preserves under code shrinking.
 */
package com.rensatec.meltatec.data.params

import androidx.annotation.Keep

@Keep
data class ChangeContextParams(
    val contextName: String?,
)
