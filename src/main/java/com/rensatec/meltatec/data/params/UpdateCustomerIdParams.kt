/*
 * Carries one nullable customer session id, which @Keep preserves under shrinking.
 */
package com.rensatec.meltatec.data.params

import androidx.annotation.Keep

@Keep
data class UpdateCustomerIdParams(
    val customerSessionId: String?,
)
