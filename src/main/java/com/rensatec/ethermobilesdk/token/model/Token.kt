/*
 * Bundles a token's id and RSA credentials with optional activation data and OCRA suite.
 */
package com.rensatec.ethermobilesdk.token.model

import androidx.annotation.Keep

@Keep
data class Token(
    val id: String,
    val rsa: TokenRSA,
    val activation: TokenActivation? = null,
    val ocraSuite: OcraSuite? = null
) {

    /**
     * True only when both activation and ocraSuite are set.
     */
    val isActive: Boolean
        get() {
            return null != activation && null != ocraSuite
        }
}
