package com.rensatec.ethermobilesdk.token.ocra

import androidx.annotation.Keep

/** Unit of an OCRA suite's time step ("T1M"): seconds, minutes or hours. */
@Keep
enum class OtpTimeUnit { S, M, H }
