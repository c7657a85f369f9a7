/*
 * Finds, checks and reads SharedProvider instances by authority. Discovery matches a provider's
 * class name against SharedProvider's canonical name. verifyProvider resolves the owning package
 * and runs enforceSecurity at the configured level, treating any throw as a failure.
 * readProviderEntry then queries one authority's proInfo row, and getProviderEntries and
 * getProviderStatus combine these steps.
 */
package app.sharedstorage

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.os.Bundle
import android.os.Process
import contentproviders.ContentProviderLister
import app.install.Fingerprint
import app.install.InstallStatus
import app.install.ProviderInfo2
import app.result.getOrThrow
import app.security.SecurityConfigManager
import app.security.SecurityLevel
import app.signature.PermissionChecker
import app.signature.SignatureVerifier
import app.tls.sha256
import app.util.codec.ByteCodec
import com.rensatec.sl.ar.android.storage.pss.provider.SharedProvider
import java.security.ProviderException

/**
 * Looks only at this app's own package and process UID, and returns null when none of those
 * providers is a SharedProvider.
 */
fun Context.getSharedProviderAuthority(): String? {
    val providers = packageManager.queryContentProviders(packageName, Process.myUid(), 0)
    return providers.firstOrNull {
        it.name == SharedProvider::class.java.canonicalName
    }?.authority
}

/**
 * A null target makes the !! throw, and the catch turns that into null, the same as for an unknown
 * package.
 */
@Suppress("NullableToStatementCondition")
fun Context.getAuthorityForPackage(targetPackage: String?): String? =
    try {
        val packageInfo =
            packageManager.getPackageInfo(targetPackage!!, PackageManager.GET_PROVIDERS)
        packageInfo.providers.firstOrNull {
            it.name == SharedProvider::class.java.canonicalName
        }?.authority
    } catch (e: Exception) {
        logVerbose("Can not find package name: $packageName")
        null
    }

/**
 * A null authority gives false without querying the package manager.
 */
fun Context.isProviderPresent(authority: String?): Boolean = authority?.let {
    packageManager.resolveContentProvider(authority, 0)
} != null

/**
 * Returns null when there is no cursor or no row, and use closes the cursor. Only a
 * ProviderException is logged and re-thrown here; parseProviderInfo's failures pass up unchanged.
 */
@Suppress("TooGenericExceptionCaught")
fun Context.readProviderEntry(destinationAuthority: String, authority: String): ProviderInfo2? =
    try {
        val uri = buildUri(destinationAuthority, "proInfo")
        contentResolver.query(uri, null, "providerName=?", arrayOf(authority), null)
            ?.use { if (it.count == 0 || !it.moveToFirst()) null else it.parseProviderInfo() }
    } catch (ex: ProviderException) {
        throwError(ex.message ?: "Error parsing Provider Info entry with authority: $authority, destination: $destinationAuthority", ex)
    }

/**
 * Returns null unless the package (this one by default) has exactly one signer. That signature's
 * char string is SHA-256 hashed and hex-encoded, and any failure gives null.
 */
@Suppress("TooGenericExceptionCaught")
fun Context.getPackageSignatureHash(targetPackage: String? = null): String? {
    return try {
        val packageInfo = packageManager.getPackageInfo(
            targetPackage ?: packageName,
            PackageManager.GET_SIGNATURES
        )
        val hasSign = packageInfo?.signatures?.size == 1
        if (!hasSign) null else {
            val sign = packageInfo.signatures.first().toCharsString()

            ByteCodec.encodeHex(sha256(sign).getOrThrow())
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * Each other verified provider is asked for the row keyed by its own authority. Rows that are
 * missing or throw are dropped.
 */
fun Context.getProviderEntries(authority: String): List<ProviderInfo2> =
    getSharedProviderInfos(authority).filter {
        verifyProvider(it.authority)
    }.mapNotNull {
        runCatching {
            readProviderEntry(it.authority, it.authority)
        }.getOrNull()
    }

/**
 * Because of this order, a null context or an unresolvable authority is UNINSTALLED before any
 * security check runs.
 */
fun Context?.getProviderStatus(authority: String): InstallStatus {
    if (this == null || !isProviderPresent(authority)) {
        return InstallStatus.UNINSTALLED
    }
    return try {
        // A failed verification or a thrown exception marks UNSAFE, and a resolvable provider
        // without an entry becomes DISABLED.
        check(verifyProvider(authority))
        if (readProviderEntry(authority, authority) != null) InstallStatus.OK else InstallStatus.DISABLED
    } catch (e: Exception) {
        logVerbose("Access blocked: Perform read to unsafe Provider [$authority]")
        InstallStatus.UNSAFE
    }
}

/**
 * Keeps SharedProvider classes only and drops the one with the given authority.
 */
fun Context.getSharedProviderInfos(excludedAuthority: String): List<ProviderInfo> =
    ContentProviderLister.getProviders(this)
        .filter { it.name == SharedProvider::class.java.canonicalName }
        .filterNot { it.authority == excludedAuthority }

/**
 * Missing metadata throws inside the try, so the same IllegalStateException is logged twice and
 * then re-thrown with its original message.
 */
@Suppress("TooGenericExceptionCaught")
fun Context.getProviderMetaData(providerName: String): Bundle = try {
    val componentName = ComponentName(packageName, providerName)
    val queryFlags = PackageManager.GET_META_DATA
    val pmProviderInfo = packageManager.getProviderInfo(componentName, queryFlags)
    val bundle = pmProviderInfo.metaData
        ?: throwError("No metadata associated with provider: ${componentName.className}")
    bundle
} catch (e: Exception) {
    throwError("Could not find defined provider", e)
}

/**
 * Signature runs the share-permission check, Fingerprint runs the fingerprint check, and
 * SignatureFingerprint runs both, in that order. A rejection has to be thrown, because
 * verifyProvider counts only throws as failure.
 */
fun Context.enforceSecurity(packageName: String, fingerprints: List<Fingerprint>) {
    when (SecurityConfigManager.securityLevel) {
        SecurityLevel.Signature -> Unit.apply {
            PermissionChecker.checkSharePermission(this@enforceSecurity, packageName)
        }
        SecurityLevel.SignatureFingerprint -> Unit.apply {
            PermissionChecker.checkSharePermission(this@enforceSecurity, packageName)
            SignatureVerifier.checkFingerprints(this@enforceSecurity, packageName, fingerprints)
        }
        SecurityLevel.Fingerprint -> SignatureVerifier.checkFingerprints(this, packageName, fingerprints)
    }
}

/**
 * Spaces are removed first, so "AB CD" matches a hash of "ABCD". An unreadable package hash gives
 * false.
 */
fun Context.isSignatureMatching(packageName: String?, signature: String?): Boolean {
    if (signature == null) {
        return false
    }
    val hashStr = signature.replace(" ", "")
    return hashStr == getPackageSignatureHash(packageName)
}

/**
 * An unresolvable authority returns false before any check runs.
 */
fun Context.verifyProvider(authority: String): Boolean = try {
    val providerInfo = packageManager.resolveContentProvider(authority, 0)
    val packageName = providerInfo?.packageName ?: return false
    enforceSecurity(packageName, SecurityConfigManager.config.fingerprints)
    true
} catch (ex: Exception) {
    false
}
