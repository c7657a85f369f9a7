package com.meltatec.client.android.sdk.core.exceptions

/**
 * Unchecked: an operation called in a state that does not allow it.
 */
class InvalidOperationException(message: String) : RuntimeException(message)
