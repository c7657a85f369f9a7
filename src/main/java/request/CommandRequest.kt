/*
 * Holds the path, JSON parameters and headers of a call; RequestFactory treats the null defaults
 * as no headers and no body.
 */
package request

import com.google.gson.JsonElement

/**
 * The parameters of an Http plugin call, as the page sends them.
 */
class CommandRequest(
    private val path: String = "",
    private val params: JsonElement? = null,
    private val headers: Map<String, String>? = null,
) {
    fun path(): String = path

    fun params(): JsonElement? = params

    fun headers(): Map<String, String>? = headers
}
