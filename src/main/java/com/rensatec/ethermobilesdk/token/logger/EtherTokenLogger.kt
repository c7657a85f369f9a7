/*
 * Sends error logs enriched with device and exception details through a Logger2 extension.
 * logError picks a starting map: the extras of a TokenInternalError, or an empty map for any other
 * throwable. addExceptionMetadata then adds device build fields, a timestamp, library version
 * fields, the stack trace and the origin class name. The map is wrapped in a LogPayload and logged
 * under a fixed tag at ERROR level.
 */
package com.rensatec.ethermobilesdk.token.logger

import android.os.Build
import ether.error.TokenInternalError
import logging.LogLevel
import logging.LogPayload
import logging.Logger2
import java.util.Calendar

/**
 * Writes into the given map and returns that same instance, so keys set here overwrite any extras
 * with the same name.
 */
private fun <T> addExceptionMetadata(
    map: MutableMap<String, String>,
    e: Throwable,
    c: Class<T>
): Map<String, String> {
    map["device_os_version"] = Build.VERSION.SDK_INT.toString()
    map["device_manufacturer"] = Build.MANUFACTURER ?: ""
    map["device_model"] = Build.MODEL ?: ""
    // Epoch milliseconds of the device clock when the error is logged.
    map["device_timestamp"] = Calendar.getInstance().timeInMillis.toString()
    map["library_version_code"] = "40200"
    map["library_version_name"] = "4.2.0"
    map["exception_stacktrace"] = e.stackTrace.joinToString(separator = "/n")
    map["exception_origin"] = c.simpleName
    return map
}

fun <T> Logger2.logError(ex: Throwable, origin: Class<T>) {
    if (ex is TokenInternalError) {
        log(
            tag = "com.rensatec.ethermobilesdk.ethertoken",
            level = LogLevel.ERROR,
            payload = LogPayload(
                addExceptionMetadata(
                    map = ex.extras.toMutableMap(),
                    e = ex,
                    c = origin
                )
            )
        )
    } else {
        log(
            tag = "com.rensatec.ethermobilesdk.ethertoken",
            level = LogLevel.ERROR,
            payload = LogPayload(
                addExceptionMetadata(
                    map = mutableMapOf(),
                    e = ex,
                    c = origin
                )
            )
        )
    }
}
