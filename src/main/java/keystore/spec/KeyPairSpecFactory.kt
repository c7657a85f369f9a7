/*
 * Builds a legacy KeyPairGeneratorSpec for an RSA key pair, valid from the moment of the call
 * until the given end, or for ten years if no end is given.
 */
package keystore.spec

import android.content.Context
import android.security.KeyPairGeneratorSpec
import java.math.BigInteger
import java.security.spec.RSAKeyGenParameterSpec
import java.util.Calendar
import javax.security.auth.x500.X500Principal

class KeyPairSpecFactory(private val context: Context) {
    /**
     * KeyPairGeneratorSpec is deprecated, and this suppresses the warning for the whole method.
     */
    @Suppress("DEPRECATION")
    fun createKeyPairSpec(
        alias: String,
        keySize: Int,
        end: Calendar? = null
    ): KeyPairGeneratorSpec {
        val now = Calendar.getInstance()
        val fixedEnd = end ?: Calendar.getInstance().apply { add(Calendar.YEAR, 10) }

        val spec = KeyPairGeneratorSpec.Builder(context)
            .setAlias(alias)
            .setAlgorithmParameterSpec(RSAKeyGenParameterSpec(keySize, RSAKeyGenParameterSpec.F4))
            .setSubject(X500Principal("CN=com.example.ethermobilesdk.cipher.keystore, O=Example"))
            .setSerialNumber(BigInteger.ONE)
            .setStartDate(now.time)
            .setEndDate(fixedEnd.time)
            .build()

        return spec
    }
}
