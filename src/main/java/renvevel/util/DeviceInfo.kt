/*
 * Context helpers that read device and platform identity, choose the storage mode from string
 * resources, and push token values into RenveVelStorage. The identity lookups rethrow any failure.
 * getStorageMode logs and returns null for an unrecognised setting. relayValues blocks the calling
 * thread until every token has been stored or removed.
 */
package renvevel.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig.StorageMode
import kotlinx.coroutines.runBlocking
import signature.SignatureHash
import renvevel.R
import app.util3.RenveVelStorage

/**
 * Long.toString(16) keeps a leading minus sign for negative hashes.
 */
internal fun Context.getSignatureHashHex(): String =
    getSignatureHash().toString(16)

@SuppressLint("HardwareIds")
internal fun Context.getAndroidId(): String = runCatching {
    Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
}.getOrThrow()

internal fun Context.getSignatureHash(): Long =
    runCatching {
        // Reads the package info of the system "android" package, not this app's own package.
        val packageInfo = this.packageManager
            .getPackageInfo("android", 0)
        SignatureHash(packageInfo).hash()
    }
        .getOrThrow()

internal fun Context.getStorageMode(): StorageMode? = resources
    ?.run {
        val shared = getString(R.string.renvevel_storage_mode_shared)
        val priv = getString(R.string.renvevel_storage_mode_private)
        val storageMode = getString(R.string.renvevel_storage_mode)
        // The private value is checked first, so if both resource strings are equal, PRIVATE is
        // chosen.
        when (storageMode) {
            priv -> StorageMode.PRIVATE
            shared -> StorageMode.SHARED
            else -> null.also {
                logError(
                    "                        Could not determine RenveVel storage mode. \nDid you forget to set R.string.renvevel_storage_mode in strings.xml?\nYou must use one of:\n    @string/renvevel_storage_mode_shared\n    @string/renvevel_storage_mode_private"
                )
            }
        }
    }

/**
 * Skips the "ids" entry. A non-null value stores the token, and a null value removes that token
 * id.
 */
internal fun Context.relayValues(values: Map<String, String?>, storageMode: StorageMode) {
    RenveVelStorage(this, storageMode).run {
        runBlocking {
            values
                .filterNot { (tokenId, _) -> tokenId == "ids" }
                .map { (tokenId: String, tokenSerialized: String?) ->
                    tokenSerialized?.let { storeToken(tokenId, it) } ?: removeToken(tokenId)
                }
        }
    }
}
