/*
 * Pairs a ServiceResource with an untyped raw payload of any type.
 */
package com.rensatec.push

import androidx.annotation.Keep

@Keep
data class RawMessage(
	val service: ServiceResource,
	val raw: Any
)
