/*
 * Carries the four required, non-null strings sent to request device activation.
 */
package com.rensatec.ethermobilesdk.renvevel.model

import androidx.annotation.Keep

@Keep
data class RenveVelActivationRequest(
    val authenticationCode: String,
    val salt: String,
    val deviceIdentifier: String,
    val applicationCode: String
)
