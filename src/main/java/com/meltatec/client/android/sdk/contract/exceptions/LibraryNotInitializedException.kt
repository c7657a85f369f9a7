package com.meltatec.client.android.sdk.contract.exceptions

/**
 * Public exception carrying a nullable message, plus an optional cause that defaults to null.
 */
class LibraryNotInitializedException(s: String?, e: Throwable? = null) : Exception(s, e)
