/*
 * Request body that wraps a single TokenActivation; @Keep stops code shrinking from removing it.
 */
package com.rensatec.ethermobilesdk.token.model

import androidx.annotation.Keep

@Keep
internal data class ActivateTokenRequest(
    val activation: TokenActivation
)
