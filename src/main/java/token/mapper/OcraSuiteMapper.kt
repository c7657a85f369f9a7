/*
 * Copies OCRA suite settings field by field between the token model and its storage class, with
 * toStorage and toModel as mirror images.
 */
package token.mapper

import com.rensatec.ethermobilesdk.token.model.OcraSuite
import com.rensatec.ethermobilesdk.token.storage.data.StorageOcraSuite

class OcraSuiteMapper {

    /**
     * A field added to either class must be mapped in both directions, or it is lost on a save and
     * reload round trip.
     */
    fun toStorage(model: OcraSuite): StorageOcraSuite = StorageOcraSuite(
        version = model.version,
        function = model.function,
        otpLength = model.otpLength,
        timeStep = model.timeStep,
        challengeType = model.challengeType,
        challengeLength = model.challengeLength,
        hasCounter = model.hasCounter,
    )

    fun toModel(data: StorageOcraSuite): OcraSuite = OcraSuite(
        version = data.version,
        function = data.function,
        otpLength = data.otpLength,
        timeStep = data.timeStep,
        challengeType = data.challengeType,
        challengeLength = data.challengeLength,
        hasCounter = data.hasCounter,
    )
}
