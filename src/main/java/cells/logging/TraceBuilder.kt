/*
 * The cast is unchecked, so wrong key types inside the map surface only when values are read.
 */
package cells.logging

import app.logging.LogPayload

/**
 * Reads back the trace that CellsLogger.emit put into a payload.
 */
object TraceBuilder {
    @Suppress("UNCHECKED_CAST")
    fun build(payload: LogPayload): Trace = Trace(payload.values as Map<String, Any>)
}
