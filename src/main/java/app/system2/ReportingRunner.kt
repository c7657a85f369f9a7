package app.system2

import app.reporting.report
import logging.Logger2

object ReportingRunner {

    // Runs the block; the given error is reported if that fails.
    fun runAndReport(error: Throwable? = null, block: (Unit) -> Unit) {
        val throwable = runCatching { block(Unit) }.exceptionOrNull()
        if (throwable != null && error != null) {
            Logger2.report(error, Any::javaClass.javaClass)
        }
    }
}
