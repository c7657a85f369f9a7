package com.meltatec.client.android.sdk.contract.exceptions

/**
 * Public exception carrying a nullable message and an optional cause, null unless given.
 */
class InvalidServerURLFormatException(s: String?, e: Throwable? = null) : Exception(s, e)
