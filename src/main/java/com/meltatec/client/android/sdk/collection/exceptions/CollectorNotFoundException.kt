/*
 * Internal exception type that carries a message but no cause.
 */
package com.meltatec.client.android.sdk.collection.exceptions

internal class CollectorNotFoundException(message: String) : Exception(message)
