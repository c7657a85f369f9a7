/*
 * Models the registration reply: Data requires an id and a software token auth code, while its
 * device identifier and status may be null.
 */
package com.rensatec.ethermobilesdk.renvevel.model

import androidx.annotation.Keep

@Keep
internal data class RenveVelRegistrationResponse(
    val data: Data
) {
    @Keep
    data class Data(
        val deviceIdentifier: String?,
        val id: String,
        val softwareTokenAuthCode: String,
        val status: Status?
    ) {
        /**
         * Status pairs an id with a name whenever the reply includes one.
         */
        @Keep
        data class Status(
            val id: String,
            val name: String
        )
    }
}
