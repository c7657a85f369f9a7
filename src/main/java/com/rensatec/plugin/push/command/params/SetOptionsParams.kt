/*
 * Pairs a service id with a string-keyed map of untyped option values.
 */
package com.rensatec.plugin.push.command.params

import androidx.annotation.Keep

@Keep
data class SetOptionsParams(
    val serviceId: String,
    val options: Map<String, Any>
)
