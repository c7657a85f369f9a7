package com.meltatec.client.android.sdk.contract.exceptions

/**
 * Public exception with a nullable message and an optional cause, which defaults to null.
 */
class LibraryAlreadyStartedException(s: String?, e: Throwable? = null) : Exception(s, e)
