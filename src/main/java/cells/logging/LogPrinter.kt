/*
 * Output sink for traces; implementations decide where each Trace goes.
 */
package cells.logging

/**
 * Writes one trace out, e.g. to logcat.
 */
interface LogPrinter {
    fun print(trace: Trace)
}
