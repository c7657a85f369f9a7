/*
 * Wraps an integer OTP length, read and written by Gson as value.
 */
package com.rensatec.ethermobilesdk.token.ocra

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OtpLength(@SerializedName("value")
                     val value: Int)
