package errors

import http.Response
import java.io.IOException

/** A failed call: no answer, or an answer whose status is not a success ([response] then holds it). */
open class NetworkException(
    message: String? = null,
    val response: Response? = null,
    cause: Throwable? = null,
) : IOException(message, cause)

/** No network is available, so the call was not made. */
class NoNetworkException : IOException("No network available")

/** The TLS connection to [url] failed. */
class SecureConnectionException(url: String, message: String) : IOException("$url: $message")
