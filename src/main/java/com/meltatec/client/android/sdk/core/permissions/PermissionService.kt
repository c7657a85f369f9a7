/*
 * Checks whether the app holds an Android permission, using the application from ApplicationCache
 * or one passed in directly.
 */
package com.meltatec.client.android.sdk.core.permissions

import android.app.Application
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.meltatec.client.android.sdk.core.ApplicationCache

internal class PermissionService(private val applicationCache: ApplicationCache) {
    fun hasPermission(permission: String): Boolean {
        val application = applicationCache.tryGet()
        if (application != null) {
            return hasPermission(permission, application)
        }
        // With no cached application the answer is false, so a granted permission reads as denied
        // until the application is available.
        return false
    }

    fun hasPermission(
        permission: String,
        application: Application,
    ): Boolean =
        ContextCompat.checkSelfPermission(application, permission) == PackageManager.PERMISSION_GRANTED
}
