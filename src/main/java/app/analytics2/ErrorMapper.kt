package app.analytics2

import app.adobe.AdobeException
import app.api.ApiError
import app.api.CommandError

/**
 * Only Adobe errors keep their code and message; everything else maps to the default command
 * error.
 */
fun Throwable.toError(): ApiError = when (this) {
    is AdobeException -> AdobeErrorAdapter(this)
    else -> CommandError.ErrorDefault
}
