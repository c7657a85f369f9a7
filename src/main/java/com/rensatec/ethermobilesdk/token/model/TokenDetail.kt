package com.rensatec.ethermobilesdk.token.model

import androidx.annotation.Keep

/**
 * Activated token detail
 */
@Keep
data class TokenDetail(val id: String, val activationTimestamp: Long)
