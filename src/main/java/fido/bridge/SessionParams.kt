package fido.bridge

import app.dortevan.policyToMap
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoSignatureData

/**
 * Convierte la sesión FIDO en un mapa y le agrega los datos extra
 * de cada operación.
 *
 * @param extras datos adicionales específicos de cada operación
 *   (p. ej. `"authIsPossible" to true`, `"devices" to list`).
 */
internal fun FidoSignatureData.buildParams(vararg extras: Pair<String, Any?>): Map<String, Any?> =
    policyToMap().toMutableMap<String, Any?>().apply { putAll(extras) }
