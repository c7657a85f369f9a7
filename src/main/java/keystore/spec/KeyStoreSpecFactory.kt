/*
 * Builds a KeyGenParameterSpec for a key under the given alias, limited to encryption and
 * decryption with CBC and PKCS7 padding. It requires API 23 (M) or higher.
 */
package keystore.spec

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.annotation.RequiresApi
import java.math.BigInteger
import java.util.Calendar
import javax.security.auth.x500.X500Principal

class KeyStoreSpecFactory {
    @RequiresApi(api = Build.VERSION_CODES.M)
    fun createKeyGenSpec(
        alias: String,
        keySize: Int,
        end: Calendar? = null
    ): KeyGenParameterSpec {
        val now = Calendar.getInstance()
        // With no end given, validity runs from now to the same moment ten years later. A supplied
        // end is used as given.
        val fixedEnd = end ?: Calendar.getInstance().apply { add(Calendar.YEAR, 10) }

        return KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setKeySize(keySize)
            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            .setCertificateSubject(X500Principal("CN=com.example.ethermobilesdk.cipher.keystore, O=Example"))
            .setCertificateSerialNumber(BigInteger.ONE)
            .setKeyValidityStart(now.time)
            .setKeyValidityEnd(fixedEnd.time)
            .build()
    }
}
