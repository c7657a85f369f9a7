/*
 * Single suspending entry point; payload may be null for actions without parameters.
 */
package app.bridge

import pluginresult.CallResult

/**
 * What a Kotlin plugin does: runs one action with its JSON parameters and gives the result.
 */
interface Platform {
    suspend fun execute(action: String, payload: String?): CallResult
}
