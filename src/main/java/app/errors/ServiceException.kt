package app.errors

/** A device-check service answered with a code that is neither true nor false. */
class ServiceException(message: String) : Exception(message)
