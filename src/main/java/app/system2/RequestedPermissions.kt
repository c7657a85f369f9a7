/*
 * Lists the permissions a package requests, or an empty list when there are none.
 */
package app.system2

import android.content.pm.PackageInfo

class RequestedPermissions(packageInfo: PackageInfo) {
    val permissions: List<String> = packageInfo.requestedPermissions?.toList().orEmpty()
}
