/*
 * Wraps the activation reply, whose nested Data holds three required strings: activation data,
 * seed and configuration.
 */
package com.rensatec.ethermobilesdk.renvevel.model

import androidx.annotation.Keep

@Keep
data class RenveVelActivationResponse(
    val data: Data
) {
    @Keep
    data class Data(
        val activationData: String,
        val seed: String,
        val configuration: String
    )
}
