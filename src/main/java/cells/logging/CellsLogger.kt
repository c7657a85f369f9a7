/*
 * Sends core log messages to Logger2 under a per-module name, after configure attaches a
 * printer-backed logger to the module names its settings select. log and logMethodCall do nothing
 * while settings are Off, which is also the state before configure runs; otherwise they pack
 * module, level and message into a payload.
 */
package cells.logging

import app.logging.LoggerLevel
import app.logging.LogPayload
import app.logging.Logger2
import app.logging.LoggerBase

internal object CellsLogger {

    @JvmStatic
    val serializer = JsonSerializer2()
    private var logSettings: LogSettings = LogSettings.Off

    fun configure(settings: LogSettings, printer: LogPrinter?) {
        logSettings = settings
        // With no printer given, PrinterLogger falls back to its default printer.
        val appLogger: LoggerBase = printer?.let { PrinterLogger(it) } ?: PrinterLogger()
        when (settings) {
            LogSettings.All -> {
                Logger2.setLoggers("com.rensatec.cells.core", listOf(appLogger))
            }
            is LogSettings.Include -> {
                logModules(appLogger, settings.modules)
            }

            is LogSettings.Exclude -> {
                // Exclude starts from every LogModule value and drops the listed ones in
                // logModules.
                logModules(appLogger, LogModule.values().toList(), settings.modules)
            }

            LogSettings.Off -> Unit
        }
    }

    fun log(module: LogModule, level: LoggerLevel, message: String) {
        if (logSettings == LogSettings.Off) return
        emit(module, level, message)
    }

    fun logMethodCall(module: LogModule, method: String, vararg params: LogParam) {
        if (logSettings == LogSettings.Off) return
        // For example, plainParam("id", 5) gives "Method m was called with [id=5]"; several params
        // are joined with ", ".
        val message = "Method $method was called with ${params.joinToString { it.serialize(serializer) }}"
        emit(module, LoggerLevel.VERBOSE, message)
    }

    private fun emit(module: LogModule, level: LoggerLevel, message: String) {
        val payload = LogPayload(
            mapOf(
                "module" to module,
                "level" to level,
                "message" to message
            )
        )

        Logger2.log("com.rensatec.cells.core." + module.name, null, level, payload)
    }

    private fun logModules(
        appLogger: LoggerBase,
        modules: List<LogModule>,
        excluded: List<LogModule> = emptyList(),
    ) {
        val modulesToLog = modules.minus(excluded)
        modulesToLog.forEach { module ->
            Logger2.setLoggers("com.rensatec.cells.core." + module.name, listOf(appLogger))
        }
    }
}
