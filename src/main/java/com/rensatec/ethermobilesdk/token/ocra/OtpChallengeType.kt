package com.rensatec.ethermobilesdk.token.ocra

import androidx.annotation.Keep

/** OCRA challenge format ("QN08"): alphanumeric, numeric or hexadecimal. */
@Keep
enum class OtpChallengeType { QA, QN, QH }
