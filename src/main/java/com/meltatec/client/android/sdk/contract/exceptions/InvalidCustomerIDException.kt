package com.meltatec.client.android.sdk.contract.exceptions

/**
 * Public exception taking a nullable message and an optional cause, null by default.
 */
class InvalidCustomerIDException(s: String?, e: Throwable? = null) : Exception(s, e)
