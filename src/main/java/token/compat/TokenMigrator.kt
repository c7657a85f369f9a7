/*
 * Builds a legacy SerializedToken from a stored token. The seed is decrypted with the token's RSA
 * key, then encrypted again with the crypto provider's pin and device info, and wrapped in fixed
 * metadata. Any exception raised during the build is caught and returned as a
 * LegacyTokenBuilderFailure instead of being thrown.
 */
package token.compat

import app.result.ApiResult
import app.crypto.RsaCipher
import com.rensatec.ethermobilesdk.token.storage.data.StorageToken
import com.rensatec.ethermobilesdk.renvevel.RenveVelError
import com.rensatec.ethermobilesdk.renvevel.model.legacy.SerializedToken
import com.rensatec.ethermobilesdk.renvevel.model.legacy.TokenStatus
import com.rensatec.ethermobilesdk.renvevel.model.legacy.TokenType
import crypto.CryptoProvider
import renvevel.util.crc32Hex
import renvevel.util.encryptSeed
import token.ocra.suite.OcraSuiteParser

internal object TokenMigrator {
    fun convert(
        token: StorageToken,
        crypto: CryptoProvider,
        usePin: Boolean?
    ): ApiResult<SerializedToken> {
        val cipher = RsaCipher()
        // runCatching catches every throwable in the block, including TokenIsNotActive and
        // failures from decryption or parsing, and fold maps the outcome to Success or Failure.
        return runCatching {
            val activation = token.activation ?: throw RenveVelError.TokenIsNotActive()

            val seedBytes = OcraSuiteMapper.decryptSeed(token, cipher)
            // The provider's pin serves as the IV and its device info as the AES key. Their CRC32
            // checksums are recorded in extraParams.
            val iv = crypto.pin
            val aesKey = crypto.deviceInfo
            val keyId = crypto.uuidType

            val encryptedSeed = cipher.encryptSeed(seedBytes, iv, aesKey)

            val extraParams = SerializedToken.TokenExtraParams(
                "0",
                iv.crc32Hex(),
                aesKey.crc32Hex(),
                keyId,
                "app",
                "com.rensatec.ethermobilesdk.renvevel:4.2.0",
                ""
            )

            // A null usePin becomes false. When the token has no stored suite, a fixed default
            // suite string is parsed and run through the same storage-to-legacy conversion.
            SerializedToken(
                type = TokenType.TOTP,
                status = TokenStatus.ACTIVE,
                serial = token.id,
                name = "BBVA Token",
                encryptedSeed = encryptedSeed,
                codeLength = seedBytes.size,
                counter = 0,
                appId = "app",
                extraParams = extraParams,
                usePin = usePin ?: false,
                enabled = false,
                lastUsed = 0L,
                lastSync = 0L,
                createdAt = activation.timestamp,
                version = "1",
                oathParams = token.ocraSuite?.let { OcraSuiteMapper.toLegacySuiteFromStorage(it) }
                    ?: OcraSuiteMapper.toLegacySuiteFromStorage(
                        OcraSuiteMapper.toStorageOcraSuite(
                            OcraSuiteParser().parse("OCRA-1:HOTP-SHA256-6:QN08-T30S")
                        )
                    )
            )
        }.fold(
            onSuccess = { ApiResult.Success(it) },
            onFailure = { ApiResult.Failure(RenveVelError.LegacyTokenBuilderFailure(cause = it)) }
        )
    }
}
