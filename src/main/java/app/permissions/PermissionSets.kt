package app.permissions

import android.Manifest
import android.os.Build

/**
 * All our permissions are captured in this class. Note we have both modern and default permissions,
 * each of them also available without WRITE_EXTERNAL_STORAGE.
 * This is a sealed class and you access the sets through its companion, e.g. PermissionSets.getAllPermissions(),
 * or per SDK version through [DefaultPermissionSet] and [RestrictedPermissionSet].
 */
sealed class PermissionSets {

    /**
     * The four getters return the backing HashSet instances themselves, so every caller shares one
     * mutable set per variant.
     */
    companion object {

        /**
         * Suggested permissions set by default
         */
        @Suppress("MemberVisibilityCanBePrivate")
        fun getAllPermissions() = allPermissions

        /**
         * Derived from allPermissions by dropping only WRITE_EXTERNAL_STORAGE, so any entry added
         * there also appears here.
         */
        fun getAllPermissionsNoStorage() = allPermissionsNoStorage

        /**
         * Restricted set of permissions.
         */
        fun getModernPermissions() = modernPermissions

        /**
         * Same derivation as the default variant; the literal
         * "android.permission.WRITE_EXTERNAL_STORAGE" equals the Manifest constant, so the filter
         * removes it.
         */
        fun getModernPermissionsNoStorage() = modernPermissionsNoStorage

        // suggested permissions are all of these
        private val allPermissions = hashSetOf(
            // Package Manager
            Manifest.permission.REQUEST_DELETE_PACKAGES,

            Manifest.permission.INTERNET,

            // Network checks
            Manifest.permission.ACCESS_NETWORK_STATE,

            Manifest.permission.FOREGROUND_SERVICE,

            ("android.permission.REQUEST_INSTALL_PACKAGES"),

            Manifest.permission.WRITE_EXTERNAL_STORAGE,

            ("android.permission.QUERY_ALL_PACKAGES"),

            Manifest.permission.USE_BIOMETRIC, Manifest.permission.USE_FINGERPRINT,

            ("android.permission.WAKE_LOCK"),
            ("android.permission.RECEIVE_BOOT_COMPLETED")

        )

        // suggested permissions without the WRITE EXTERNAL STORAGE
        private val allPermissionsNoStorage: HashSet<String> =
            allPermissions.filterNot { it == Manifest.permission.WRITE_EXTERNAL_STORAGE }.toHashSet()

        // Restricted permissions
        private val modernPermissions = hashSetOf(
            Manifest.permission.INTERNET,

            // Network checks
            Manifest.permission.ACCESS_NETWORK_STATE,

            Manifest.permission.FOREGROUND_SERVICE,

            ("android.permission.REQUEST_INSTALL_PACKAGES"),

            ("android.permission.HIDE_OVERLAY_WINDOWS"),

            ("android.permission.UPDATE_PACKAGES_WITHOUT_USER_ACTION"),

            "android.permission.WRITE_EXTERNAL_STORAGE",

            ("android.permission.QUERY_ALL_PACKAGES"),

            Manifest.permission.USE_BIOMETRIC, Manifest.permission.USE_FINGERPRINT

        )

        // Restricted permissions without the WRITE EXTERNAL STORAGE
        private val modernPermissionsNoStorage: HashSet<String> =
            modernPermissions.filterNot { it == Manifest.permission.WRITE_EXTERNAL_STORAGE }.toHashSet()
    }

    /**
     * Indexed by SDK level, e.g. DefaultPermissionSet[28] gives the set with storage and
     * DefaultPermissionSet[29] the set without it.
     */
    object DefaultPermissionSet : PermissionSets() {
        /**
         * Levels below Q keep WRITE_EXTERNAL_STORAGE; Q and above, including any higher level, get
         * the NoStorage copy.
         */
        operator fun get(sdkVersion: Int) =
            if (sdkVersion < Build.VERSION_CODES.Q)
                getAllPermissions()
            else
                getAllPermissionsNoStorage()
    }

    object RestrictedPermissionSet : PermissionSets() {
        /**
         * Uses the same Q cutoff as DefaultPermissionSet, so both objects switch sets at the same
         * SDK level.
         */
        operator fun get(sdkVersion: Int) =
            if (sdkVersion < Build.VERSION_CODES.Q)
                getModernPermissions()
            else
                getModernPermissionsNoStorage()
    }
}
