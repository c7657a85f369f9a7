package app.token.convert

import app.result3.getOrThrow
import app.util.codec.ByteCodec
import app.crypto.RsaCipher
import com.rensatec.ethermobilesdk.token.storage.data.StorageOcraSuite
import com.rensatec.ethermobilesdk.token.storage.data.StorageToken
import com.rensatec.ethermobilesdk.token.storage.data.StorageTokenActivation
import com.rensatec.ethermobilesdk.token.storage.data.StorageTokenRSA
import com.rensatec.ethermobilesdk.renvevel.model.legacy.SerializedToken
import com.rensatec.ethermobilesdk.renvevel.model.legacy.SerializedToken.OathParams
import com.rensatec.ethermobilesdk.renvevel.model.legacy.TokenType
import crypto.CryptoProvider
import java.security.KeyPair
import com.rensatec.ethermobilesdk.renvevel.RenveVelError
import renvevel.util.decryptSeed
import token.compat.OcraSuiteMapper.toStorageOcraSuite
import token.ocra.suite.OcraSuiteParser

object LegacyTokenMigrator {

    @Throws(RenveVelError::class)
    fun migrate(
        token: SerializedToken,
        crypto: CryptoProvider,
        keyPair: KeyPair
    ): StorageToken {
        // The private key is stored hex-encoded in the RSA record, and the same key pair's public
        // half encrypts the seed below, so both must come from one pair.
        val privateKeyHex = ByteCodec.encodeHex(keyPair.private.encoded)

        // Decrypt the legacy seed
        val cipher = RsaCipher()
        // Decrypting with the provider's seed key and params yields the raw seed; a wrong key or
        // params surfaces here before anything is re-encrypted.
        val decryptedSeedBytes = cipher.decryptSeed(token.encryptedSeed, crypto.pin, crypto.deviceInfo)

        // Re-encrypt the seed with the new RSA public key
        val encryptedSeedBase64 = cipher.encrypt(decryptedSeedBytes, keyPair.public, "RSA/ECB/PKCS1Padding")
            .getOrThrow().let { ByteCodec.encodeBase64(it) }

        // The RSA auth code and device id and the activation data and configuration are left empty; only the serial, key,
        // encrypted seed and creation time carry over from the legacy token.
        val storageToken = StorageToken(
            id = token.serial,
            rsa = StorageTokenRSA(
                privateKey = privateKeyHex,
                authCode = "",
                deviceId = "",
                protocolVersion = "1.0"
            ),
            activation = StorageTokenActivation(
                tokenId = token.serial,
                data = "",
                configuration = "",
                seed = encryptedSeedBase64,
                timestamp = token.createdAt
            ),
            ocraSuite = token.oathParams.ocraSuiteFor(token.type)
        )
        return storageToken
    }

    /**
     * Builds a [StorageOcraSuite] from the legacy OATH params, falling back to a default suite
     * and applying the adjustments of [adjust] for the token type.
     */
    @Throws(RenveVelError::class)
    fun OathParams.ocraSuiteFor(tokenType: TokenType): StorageOcraSuite {
        // A token without its own suite gets the default HOTP suite, which adjust then rewrites
        // with the token's TOTP digits and time step unless it is CHROTP.
        val adjustedSuite = adjust(
            this.ocraSuite ?: "OCRA-1:HOTP-SHA256-6:QN08-T30S",
            totpTimeStep,
            totpCodeDigits,
            tokenType
        )
        // Parsing after adjusting means a suite broken by the adjustment fails here rather than
        // being stored.
        return toStorageOcraSuite(OcraSuiteParser().parse(adjustedSuite))
    }
}
