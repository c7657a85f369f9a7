/*
 * Pairs a time-step amount with its unit and derives the total in seconds.
 */
package com.rensatec.ethermobilesdk.token.ocra

import androidx.annotation.Keep

@Keep
data class OtpTimeStep(val value: Int,
                       val unit: OtpTimeUnit){

	val seconds: Int
		get() = when (unit){
			OtpTimeUnit.S -> value
			OtpTimeUnit.M -> value * 60
			// For example, value 2 with unit H gives 7200.
			OtpTimeUnit.H -> value * 60 * 60
		}
}
