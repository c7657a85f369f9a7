package com.meltatec.client.android.sdk.contract.exceptions

/**
 * Public exception taking a nullable message and an optional cause that is null by default.
 */
class OperationFailedException(s: String?, e: Throwable? = null) : Exception(s, e)
