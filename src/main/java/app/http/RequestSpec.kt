/*
 * Headers are a plain map, one value per name, so repeated header names cannot be expressed.
 */
package app.http

import app.http2.HttpBody
import net.jalvovia.HttpMethod

/**
 * Describes one HTTP request: URL, headers, method and body.
 */
interface RequestSpec {

    val url: String

    val headers: Map<String, String>

    val method: HttpMethod

    val body: HttpBody
}
