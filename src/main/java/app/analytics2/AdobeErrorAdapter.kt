package app.analytics2

import app.adobe.AdobeException
import app.result6.ApiError

/** Adapter de compatibilidad para el error de Adobe. */
class AdobeErrorAdapter(private val adobeException: AdobeException) : ApiError {
    override fun getCode(): Int = adobeException.code
    /**
     * A null error message becomes an empty string, so message is never null.
     */
    override fun getMessage(): String = adobeException.errorMessage.orEmpty()
}
