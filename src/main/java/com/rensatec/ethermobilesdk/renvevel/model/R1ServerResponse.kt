/*
 * Holds a server reply as two nullable, mutable strings, code and value.
 */
package com.rensatec.ethermobilesdk.renvevel.model

import androidx.annotation.Keep

@Keep
internal data class R1ServerResponse(
    var code: String? = null,
    var value: String? = null
)
