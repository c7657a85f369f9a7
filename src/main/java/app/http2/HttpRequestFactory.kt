/*
 * Builds a RequestSpec by applying the block to a fresh HttpRequestBuilder.
 */
package app.http2

import app.http.RequestSpec

fun request(
    block: HttpRequestBuilder.() -> Unit
): RequestSpec =
    HttpRequestBuilder().apply(block)
