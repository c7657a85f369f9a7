package app.adobe

/** An error the Adobe SDK reported, with its code and name. */
class AdobeException(val code: Int, val errorMessage: String?) : Exception(errorMessage)
