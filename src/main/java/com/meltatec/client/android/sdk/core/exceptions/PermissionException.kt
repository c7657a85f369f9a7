/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.meltatec.client.android.sdk.core.exceptions

class PermissionException(message: String) : RuntimeException(message)
