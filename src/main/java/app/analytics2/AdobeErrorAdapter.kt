package app.analytics2

import app.adobe.AdobeException
import app.result6.ApiError

/** Adapter de compatibilidad para el error de Adobe. */
class AdobeErrorAdapter(private val adobeException: AdobeException) : ApiError {
    override val code: Int get() = adobeException.code
    /**
     * A null error message becomes an empty string, so message is never null.
     */
    override val message: String get() = adobeException.errorMessage.orEmpty()
}
