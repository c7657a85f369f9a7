package errors

/** An error with the numeric code and message that the plugin replies with (see TokenUtils.reportError). */
open class ApiException(open val code: Int, override val message: String) : Exception(message)
