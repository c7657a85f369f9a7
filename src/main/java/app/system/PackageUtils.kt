/*
 * Context extensions that ask the package and activity managers about installed packages and
 * running processes, plus an unbind that accepts a null connection.
 */
package app.system

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.ServiceConnection
import android.content.pm.PackageManager
import app.system2.RequestedPermissions

/**
 * Any exception while reading the process list gives an empty list instead of propagating.
 */
fun Context.getRunningProcessPids(): List<Int> {
    return runCatching {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        manager.runningAppProcesses.map { it.pid }
    }.getOrElse {
        return emptyList()
    }
}

/**
 * A failed lookup, such as for an absent package, returns false.
 */
fun Context.isPackageInstalled(packageName: String): Boolean {
    return runCatching {
        packageManager.getPackageInfo(packageName, 0) != null
    }.getOrElse {
        return false
    }
}

/**
 * Matching is by prefix, so "com.a" also matches "com.ab", and an empty prefix list returns false.
 * Exceptions here are not caught.
 */
@SuppressLint("QueryPermissionsNeeded")
fun Context.hasInstalledPackageWithPrefix(packageNames: List<String>): Boolean {
    val installedPackages = packageManager.getInstalledPackages(128)

    for (pkg in installedPackages) {
        for (name in packageNames)
            if (pkg.packageName.startsWith(name))
                return true
    }

    return false
}

/**
 * A package is kept when it requests every permission of at least one set. For example, the sets
 * {A,B} and {C} keep a package requesting A and C. Packages that match no set become "" and are
 * filtered out, and any failure returns an empty list.
 */
@SuppressLint("QueryPermissionsNeeded")
fun Context.getPackagesWithPermissions(permissionFilter: List<HashSet<String>>): List<String> =
    runCatching {
        val packageManager = packageManager
        packageManager.getInstalledApplications(PackageManager.GET_META_DATA).map { applicationInfo ->
            val packageInfo = packageManager.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS)
            val requestedPermissions = RequestedPermissions(packageInfo).permissions

            permissionFilter.mapNotNull { item ->
                applicationInfo
                    .packageName
                    .takeIf {
                        requestedPermissions.containsAll(item)
                    }
            }.firstOrNull() ?: ""
        }.filter { it.isNotEmpty() }
    }.getOrElse {
        return emptyList()
    }

fun Context.unbindServiceSafely(connection: ServiceConnection?) = connection?.let {
    unbindService(connection)
} ?: Unit
