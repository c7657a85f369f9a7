/*
 * Writes each trace to Android's log, using the module name as the tag and the level to pick the
 * log call.
 */
package cells.logging

import android.util.Log
import app.logging.LoggerLevel

internal class AndroidLogPrinter : LogPrinter {

    override fun print(trace: Trace) {
        // Any level outside these six prints nothing.
        when (trace.level) {
            LoggerLevel.VERBOSE -> Log.v(trace.module.name, trace.message)
            LoggerLevel.DEBUG -> Log.d(trace.module.name, trace.message)
            LoggerLevel.INFO -> Log.i(trace.module.name, trace.message)
            LoggerLevel.WARNING -> Log.w(trace.module.name, trace.message)
            LoggerLevel.WTF -> Log.wtf(trace.module.name, trace.message)
            LoggerLevel.ERROR -> Log.e(trace.module.name, trace.message)
            else -> Unit
        }
    }
}
