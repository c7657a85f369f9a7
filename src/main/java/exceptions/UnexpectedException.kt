package exceptions

/** A failure that none of the network errors describe. */
class UnexpectedException(message: String? = null) : Exception(message)
