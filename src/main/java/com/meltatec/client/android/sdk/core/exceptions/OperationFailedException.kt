/*
 * Checked for Java callers, and carries an optional cause.
 */
package com.meltatec.client.android.sdk.core.exceptions

class OperationFailedException(message: String, e: Throwable? = null) : Exception(message, e)
