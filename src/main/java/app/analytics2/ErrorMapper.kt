/*
 * Maps a Throwable to an ApiError, wrapping Adobe exceptions and defaulting everything else.
 */
package app.analytics2

import app.adobe.AdobeException
import app.result6.ApiError
import app.result6.CommandError

fun Throwable.toError(): ApiError = when (this) {
    is AdobeException -> AdobeErrorAdapter(this)
    else -> CommandError.ErrorDefault
}
