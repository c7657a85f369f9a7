package com.meltatec.client.android.sdk.contract.exceptions

/**
 * Public exception built from a nullable message plus an optional cause, default null.
 */
class InvalidOperationException(s: String?, e: Throwable? = null) : Exception(s, e)
