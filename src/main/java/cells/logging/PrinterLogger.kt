/*
 * Logger that accepts every payload and hands each one, converted to a Trace, to its printer,
 * which is the Android log printer unless another is passed.
 */
package cells.logging

import app.logging.LoggerLevel
import app.logging.LogPayload
import app.logging.LoggerBase

@PublishedApi
internal class PrinterLogger(private val printer: LogPrinter = AndroidLogPrinter()) : LoggerBase() {
    override val loggerName: String
        get() = "Cells.printer"
    override val minLevel: LoggerLevel
        get() = LoggerLevel.VERBOSE

    override fun isLoggable(loggableItem: LogPayload) = true
    override fun write(loggableItem: LogPayload) {
        printer.print(TraceBuilder.build(loggableItem))
    }
}
