/*
 * Feeds each signing certificate's bytes into one CRC32, in array order. A package with no
 * signatures hashes to 0.
 */
package signature

import android.content.pm.PackageInfo
import java.util.zip.CRC32

/** A number that identifies a package by its signing certificates. */
class SignatureHash(private val packageInfo: PackageInfo) {
    @Suppress("DEPRECATION")
    fun hash(): Long = CRC32().apply {
        packageInfo.signatures?.forEach { update(it.toByteArray()) }
    }.value
}
