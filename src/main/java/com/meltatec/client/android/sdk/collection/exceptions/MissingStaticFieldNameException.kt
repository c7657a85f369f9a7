/*
 * Internal exception type that carries only a message, with no cause.
 */
package com.meltatec.client.android.sdk.collection.exceptions

internal class MissingStaticFieldNameException(message: String) : Exception(message)
