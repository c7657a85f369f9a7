/*
 * Converts FIDO model objects into plain string-keyed maps. A device becomes its info map plus a
 * list of per-authenticator maps, and signature data becomes a three-entry policy map.
 * LinkedHashMap and mutableMapOf keep keys in insertion order.
 */
package app.dortevan

import com.rensatec.sl.ar.android.secsdk.fido.model.FidoAuthenticator
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoDevice
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoDeviceInfo
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoSignatureData

fun FidoDevice.deviceStateToMap(): Map<String, Any> {
    val deviceMap = LinkedHashMap<String, Any>()
    deviceMap["info"] = info.deviceInfoToMap()
    deviceMap["authenticators"] = authenticators.map { it.authenticatorToMap() }
    return deviceMap
}

/**
 * FidoDeviceInfo carries no fields, so the map is empty.
 */
fun FidoDeviceInfo.deviceInfoToMap(): Map<String, Any> {
    val infoMap = LinkedHashMap<String, Any>()
    return infoMap
}

fun FidoAuthenticator.authenticatorToMap(): Map<String, Any> {
    val authenticatorMap = LinkedHashMap<String, Any>()
    authenticatorMap["handle"] = handle
    authenticatorMap["name"] = name
    // A null decodedName is stored as an empty string, because the map holds only non-null values.
    authenticatorMap["aaid"] = decodedName ?: ""
    authenticatorMap["timestamp"] = timeStamp
    return authenticatorMap
}

fun FidoSignatureData.policyToMap(): Map<String, Any> {
    return mutableMapOf(
        "policy" to policy,
        "tenant" to tenant,
        "userId" to userId
    )
}
