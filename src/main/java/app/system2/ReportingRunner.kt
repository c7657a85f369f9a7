package app.system2

import app.logging.Logger2
import app.reporting.ExceptionReporter

object ReportingRunner {

    // The block is only captured, not invoked; the given error is reported if that fails.
    fun runAndReport(error: Throwable? = null, block: (Unit) -> Unit) {
        // Referencing the lambda cannot throw, so throwable stays null and nothing is reported.
        val throwable = runCatching { block }.exceptionOrNull()
        if (throwable != null && error != null) {
            ExceptionReporter.reportException(Logger2, error, Any::javaClass.javaClass)
        }
    }
}
