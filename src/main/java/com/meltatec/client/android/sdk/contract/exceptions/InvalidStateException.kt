package com.meltatec.client.android.sdk.contract.exceptions

/**
 * Public exception that wraps a nullable message and an optional cause, null by default.
 */
class InvalidStateException(s: String?, e: Throwable? = null) : Exception(s, e)
