/*
 * Wraps one non-null service id; @Keep stops shrinkers renaming it.
 */
package com.rensatec.plugin.push.command.params

import androidx.annotation.Keep

@Keep
data class GetOptionsParams(val serviceId: String)
