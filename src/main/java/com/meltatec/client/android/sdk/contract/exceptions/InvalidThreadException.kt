package com.meltatec.client.android.sdk.contract.exceptions

/**
 * Public exception taking a nullable message; the cause is optional and defaults to null.
 */
class InvalidThreadException(s: String?, e: Throwable? = null) : Exception(s, e)
