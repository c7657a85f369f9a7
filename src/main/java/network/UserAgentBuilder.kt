package network

import android.os.Build

/**
 * User Agent Builder used to create the String that is going to be used in the [UserAgentInterceptor]
 */
object UserAgentBuilder {

    /**
     * Result example: "XX/23.100.00 (Android;13;Maker Model)", with the release, manufacturer and
     * model read from Build.
     */
    fun buildUserAgent(countrySignature: String) =
        "$countrySignature/23.100.00 (" +
            "Android;${Build.VERSION.RELEASE};${Build.MANUFACTURER} ${Build.MODEL})"
}
