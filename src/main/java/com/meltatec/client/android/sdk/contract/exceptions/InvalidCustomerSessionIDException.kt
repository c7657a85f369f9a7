package com.meltatec.client.android.sdk.contract.exceptions

/**
 * Public exception with a nullable message and an optional cause that defaults to null.
 */
class InvalidCustomerSessionIDException(s: String?, e: Throwable? = null) : Exception(s, e)
