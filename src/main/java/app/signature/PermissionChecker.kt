/*
 * Checks that another installed package declares the share-data permission and that the declaring
 * package matches this app's signature hash. The first matching declaration returns at once; every
 * other path ends in a throwError call.
 */
package app.signature

import android.content.Context
import android.content.pm.PackageManager
import app.sharedstorage.getPackageSignatureHash
import app.sharedstorage.isSignatureMatching
import app.sharedstorage.throwError

object PermissionChecker {
    private const val SHARE_DATA_PERMISSION =
        "com.rensatec.sl.ar.android.storage.pss.permission.SHARE_DATA_PERMISSION"

    fun checkSharePermission(context: Context, packageName: String) {
        try {
            val appPackage = context.packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
            // forEach is inline, so the return below exits checkSharePermission itself. A null
            // permissions array goes to the elvis branch instead of the loop.
            appPackage.permissions?.let { permissions ->
                permissions.forEach { info ->
                    if (info.name == SHARE_DATA_PERMISSION) {
                        val defaultProviderSignature = context.getPackageSignatureHash()
                        if (context.isSignatureMatching(info.packageName, defaultProviderSignature)) {
                            return
                        }
                    }
                }
            } ?: throwError("The application [$packageName] has not declared the required permission")
        } catch (e: Exception) {
            throwError("Could not find permission info")
        }
        throwError("The signature permission have to be declared")
    }
}
