/*
 * Finds content providers in allowed apps for a named group and checks each app's signature
 * against allowed SHA-256 hashes. providersForGroup gathers providers from every installed allowed
 * application ID. It keeps those whose class name matches the group, sorts them by authority,
 * keeps those whose signing hash is allowed, and drops providers whose authority starts with the
 * calling app's package name. From API 28 (P) the platform's signing-certificate query is used; on
 * older versions the code hashes the single legacy signature itself.
 */
package app.provider3

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.os.Build
import app.data.AppSignature
import java.security.MessageDigest

internal object PermissionChecker {

    /**
     * Checks whether the application [info] is signed with the SHA-256 hash of one of the [allowedApps].
     */
    fun isAllowedApp(context: Context, info: ApplicationInfo, allowedApps: List<AppSignature>): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            /**
             * Each stored hex hash is decoded to bytes for the platform check, and one matching
             * entry is enough.
             */
            allowedApps.any { context.hasSigningHash(info.uid, it.sha256) }
        else context.packageManager.getPackageInfo(info.packageName, PackageManager.GET_SIGNATURES).let {
            // Packages with more than one signature are rejected outright; an empty array fails
            // inside the try and also gives false.
            if ((it.signatures.size > 1)) {
                false
            } else {
                try {
                    val md = MessageDigest.getInstance("SHA-256")
                    val encodedHash = md.digest(it.signatures[0].toByteArray())
                    // The digest is compared as lowercase hex text, so stored hashes only match in
                    // that form.
                    allowedApps.any { HexUtils.toHexString(encodedHash) == it.sha256 }
                } catch (e: Exception) {
                    false
                }
            }
        }

    /**
     * Verifies that the package with [uid] has a signing certificate with the given SHA-256 [hash].
     */
    @Suppress("BannedMethods")
    @SuppressLint("NewApi")
    fun Context.hasSigningHash(uid: Int, hash: String): Boolean =
        packageManager.hasSigningCertificate(uid, HexUtils.hexToBytes(hash), PackageManager.CERT_INPUT_SHA256)

    fun providersForGroup(context: Context, group: String, allowedApps: List<AppSignature>): List<ProviderInfo> {
        val allProviders = collectProviders(context, allowedApps)
        // The filters run in order, so the signature check is only done for providers already in
        // the group.
        val filteredProviders = allProviders
            .filter { provider -> ProviderMatcher.isInGroup(provider, group) }
            .sortedBy { it.authority }
            .filter { provider -> isAllowedApp(context, provider.applicationInfo, allowedApps) }
            .filterNot { provider -> ProviderMatcher.belongsToApp(provider, context) }

        return filteredProviders
    }

    private fun collectProviders(context: Context, allowedApps: List<AppSignature>): List<ProviderInfo> {
        // Look for apps that are allowed to host the contract
        val applicationInfoList = allowedApps
            .mapNotNull { signature ->
                try {
                    // Allowed apps that are not installed throw NameNotFoundException and are
                    // skipped.
                    context.packageManager.getApplicationInfo(signature.applicationId, PackageManager.GET_META_DATA)
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                }
            }

        // search (application) for contract providers
        return applicationInfoList.flatMap {
            // Providers are queried by each app's process name and uid; a null result counts as
            // none.
            context.packageManager.queryContentProviders(it.processName, it.uid, PackageManager.GET_META_DATA)
                ?: emptyList()
        }
    }

}
