/*
 * Folds a list of server code/value pairs into an activation response. Only three known codes are
 * read and all others are ignored; if a code repeats, its last entry wins.
 */
package renvevel.util

import com.rensatec.ethermobilesdk.renvevel.model.R1ServerResponse
import com.rensatec.ethermobilesdk.renvevel.model.RenveVelActivationResponse

internal fun List<R1ServerResponse>.buildActivationResponse(): RenveVelActivationResponse {
    // Each field stays empty when its code is absent or its value is null.
    var actData = ""
    var encSeed = ""
    var xmlConfig = ""

    forEach {
        when (it.code) {
            "ACTDATA" -> actData = it.value ?: ""
            "ENSSEMILLA_C" -> encSeed = it.value ?: ""
            "RETURNXMLCFG" -> xmlConfig = it.value ?: ""
        }
    }

    val data = RenveVelActivationResponse.Data(
        activationData = actData, seed = encSeed, configuration = xmlConfig
    )

    return RenveVelActivationResponse(data)
}
