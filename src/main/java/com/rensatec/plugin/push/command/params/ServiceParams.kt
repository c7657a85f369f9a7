/*
 * Wraps a service id that, unlike GetOptionsParams, may be null.
 */
package com.rensatec.plugin.push.command.params

import androidx.annotation.Keep

@Keep
data class ServiceParams(val serviceId: String?)
