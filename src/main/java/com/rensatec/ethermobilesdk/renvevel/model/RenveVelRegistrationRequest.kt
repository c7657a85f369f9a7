/*
 * Wraps the single device identifier sent to register a device.
 */
package com.rensatec.ethermobilesdk.renvevel.model

import androidx.annotation.Keep

@Keep
internal data class RenveVelRegistrationRequest(
    val deviceIdentifier: String
)
