/*
 * Helpers that build a string map and log a throwable at ERROR level, after adding device and
 * exception details to that map.
 */
package error.reporting

import android.os.Build
import logging.LogLevel
import logging.LogPayload
import logging.Logger2
import java.util.Calendar

/**
 * A later pair overwrites an earlier one with the same key.
 */
fun createMap(vararg values: Pair<String, String>): MutableMap<String, String> {
    return mutableMapOf<String, String>().apply {
        putAll(values)
    }
}

/**
 * Writes into the caller's map and replaces any entries under these keys. The stack trace is the
 * frames joined with ", ", without the message or the cause.
 */
fun <T> Logger2.reportError(throwable: Throwable, origin: Class<T>, payload: MutableMap<String, String>) {
    payload["device_os_version"] = Build.VERSION.SDK_INT.toString()
    payload["device_manufacturer"] = Build.MANUFACTURER ?: ""
    payload["device_model"] = Build.MODEL ?: ""
    payload["device_timestamp"] = Calendar.getInstance().timeInMillis.toString()
    payload["library_version_code"] = "20000"
    payload["library_version_name"] = "2.0.0"
    payload["exception_stacktrace"] = throwable.stackTrace.joinToString()
    payload["exception_origin"] = origin.simpleName

    log("com.rensatec.ethermobilesdk.cipher", level = LogLevel.ERROR, payload = LogPayload(payload))
}
