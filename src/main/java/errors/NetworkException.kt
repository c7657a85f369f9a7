package errors

import http.Response
import java.io.IOException

/**
 * A failed call: no answer, or an answer whose status is not a success ([response] then holds it).
 * Not an IOException, so the client's handler of transport errors does not wrap it and lose the response.
 */
open class NetworkException(
    message: String? = null,
    val response: Response? = null,
    cause: Throwable? = null,
) : Exception(message, cause)

/** No network is available, so the call was not made. */
class NoNetworkException : IOException("No network available")

/** The TLS connection to [url] failed. */
class SecureConnectionException(url: String, message: String) : IOException("$url: $message")
