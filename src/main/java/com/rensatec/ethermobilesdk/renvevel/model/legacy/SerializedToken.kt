package com.rensatec.ethermobilesdk.renvevel.model.legacy

import app.util.codec.ByteCodec
import com.rensatec.ethermobilesdk.renvevel.RenveVelError
import java.util.Locale

class SerializedToken internal constructor(
    val type: TokenType,
    private val status: TokenStatus,
    val serial: String,
    var name: String,
    val encryptedSeed: ByteArray,
    private val codeLength: Int,
    private val counter: Int,
    private val appId: String,
    val extraParams: TokenExtraParams,
    private val usePin: Boolean,
    private val enabled: Boolean,
    private val lastUsed: Long,
    private val lastSync: Long,
    val createdAt: Long,
    private val version: String,
    val oathParams: OathParams,
) {
    /**
     * Codes are written as UUID_TYPE values in the extra params; parse matches on code, so each
     * must stay distinct.
     */
    enum class UuidType {
        ANDROID_ID_PLUS_FIRST_INSTALL {
            override val code: String = "6"
        },
        ANDROID_OS_INSTALLATION {
            override val code: String = "5"
        },
        UNSUPPORTED_UUID_TYPE {
            override val code: String = "4"
        };

        abstract val code: String
    }

    class TokenExtraParams(
        var mobile: String? = null,
        var pinCrc: String? = null,
        var uuidCrc: String? = null,
        var uuidType: UuidType? = null,
        var origin: String? = null,
        var sdkVersion: String? = null,
        var refUser: String? = null
    ) {
        companion object {
            fun parse(serializedParams: String): TokenExtraParams {
                val params = TokenExtraParams()

                serializedParams.split(",").forEach {
                    // Only the first pair's key is a known name; later pairs, from values holding
                    // "=", fall through the when unmatched.
                    it.splitPairs("=").forEach { paramPair ->
                        when (paramPair.first) {
                            "ORIGEN" -> params.origin = paramPair.second
                            "UUID_CRC" -> params.uuidCrc = paramPair.second
                            "MOVIL" -> params.mobile = paramPair.second
                            "PIN_CRC" -> params.pinCrc = paramPair.second
                            "UUID_TYPE" -> params.uuidType =
                                UuidType.values().firstOrNull { type -> type.code == paramPair.second }
                                    ?: UuidType.UNSUPPORTED_UUID_TYPE
                            "SDK_VERSION" -> params.sdkVersion = paramPair.second
                            "REFUSER" -> params.refUser = paramPair.second
                        }
                    }
                }

                return params
            }
        }

        /**
         * Writes fields in a fixed order, skipping nulls; parse accepts any order, so a round trip
         * keeps every set field.
         */
        internal fun serialize(): String {
            val serializedList = mutableListOf<String>()

            origin?.let { serializedList.add("ORIGEN=$it") }
            uuidCrc?.let { serializedList.add("UUID_CRC=$it") }
            uuidType?.let { type -> serializedList.add("UUID_TYPE=${type.code}") }
            sdkVersion?.let { serializedList.add("SDK_VERSION=$it") }
            refUser?.let { serializedList.add("REFUSER=$it") }
            pinCrc?.let { serializedList.add("PIN_CRC=$it") }
            mobile?.let { serializedList.add("MOVIL=$it") }

            return serializedList.joinToString(",")
        }
    }

    class OathParams(
        var totpCodeDigits: String? = null,
        var totpTimeStep: String? = null,
        var totpInitialTime: String? = null,
        var ocraSuite: String? = null,
        var ocraSessionInfo: String? = null,
        var totpCrypto: String? = null
    ) {
        companion object {
            fun parse(serializedParams: String): OathParams {
                val oathParams = OathParams()
                serializedParams.split("#")
                    .forEach {
                        it.splitPairs("=").forEach { paramPair ->
                            when (paramPair.first) {
                                "OTPTIME" -> oathParams.totpInitialTime = paramPair.second
                                "OTPLAPSE" -> oathParams.totpTimeStep = paramPair.second
                                "OCRASESSIONINFO" -> oathParams.ocraSessionInfo =
                                    paramPair.second
                                "OCRASUITE" -> oathParams.ocraSuite = paramPair.second
                                "OTPLENGTH" -> oathParams.totpCodeDigits = paramPair.second
                                "OTPALGORITHM" -> oathParams.totpCrypto = paramPair.second
                            }
                        }
                    }

                return oathParams
            }
        }

        /**
         * Fields are joined with "#", the separator parse splits on; a value containing "#" or "="
         * would not read back intact.
         */
        internal fun serialize(): String {
            val serializedList = mutableListOf<String>()

            totpInitialTime?.let { serializedList.add("OTPTIME=$it") }
            totpTimeStep?.let { serializedList.add("OTPLAPSE=$it") }
            ocraSuite?.let { serializedList.add("OCRASUITE=$it") }
            totpCodeDigits?.let { serializedList.add("OTPLENGTH=$it") }
            totpCrypto?.let { serializedList.add("OTPALGORITHM=$it") }
            ocraSessionInfo?.let { serializedList.add("OCRASESSIONINFO=$it") }

            return serializedList.joinToString("#")
        }

        override fun toString(): String {
            return "ocraSuite=$ocraSuite, ocraSessionInfo=$ocraSessionInfo , totpCodeDigits=$totpCodeDigits, totpTimeStep=$totpTimeStep, totpInitialTime=$totpInitialTime, totpCrypto=$totpCrypto"
        }
    }

    companion object {
        @ExperimentalStdlibApi
        @Throws(RenveVelError.UnknownTokenFormat::class)
        fun parse(serializedToken: String): SerializedToken {
            // Fields are ";"-separated; an empty trailing field still counts toward the size
            // check.
            val parsedToken = serializedToken.split(";")

            // Fifteen fields are required; the sixteenth, extra params, is optional and defaults
            // to empty.
            if (parsedToken.size < 15) {
                throw RenveVelError.UnknownTokenFormat()
            }

            // valueOf throws IllegalArgumentException for an unknown name, not UnknownTokenFormat.
            val type = TokenType.valueOf(parsedToken[0])
            val status = TokenStatus.valueOf(parsedToken[1])
            val serial = parsedToken[2]
            // A name that fails Base64 or text decoding falls back to a fixed default instead of
            // failing the parse.
            val tokenName =
                parsedToken[3].runCatching { ByteCodec.bytesToString(ByteCodec.decodeBase64(this)) }
                    .getOrDefault("Acme Token")

            // Upper-cased before hex decoding so lower-case seed text is accepted.
            val encryptedSeed =
                ByteCodec.decodeHex(parsedToken[4].uppercase(Locale.US))

            // A non-numeric code length becomes 32; counter and timestamps fall back to 0.
            val codeLength = parsedToken[5].toIntOrNull() ?: 32

            val counter = parsedToken[6].toIntOrNull() ?: 0

            val appId = parsedToken[7]

            // Any value other than "true", in any case, reads as false.
            val usePin = parsedToken[8].lowercase(Locale.US) == "true"

            val enabled = parsedToken[9].lowercase(Locale.US) == "true"

            val lastUsed = parsedToken[10].toLongOrNull() ?: 0L

            val lastSync = parsedToken[11].toLongOrNull() ?: 0L

            val createdAt = parsedToken[12].toLongOrNull() ?: 0L

            val sdkVersion = parsedToken[13]

            // Undecodable OATH text becomes "", which parses to an OathParams with every field
            // null.
            val oathParamPart =
                parsedToken[14].runCatching { ByteCodec.bytesToString(ByteCodec.decodeBase64(this)) }
                    .getOrDefault("")
            val oathParams = OathParams.parse(oathParamPart)


            val extraParams: TokenExtraParams = if (parsedToken.size >= 16) {
                val extraParamsPart =
                    parsedToken[15].runCatching { ByteCodec.bytesToString(ByteCodec.decodeBase64(this)) }
                        .getOrDefault("")

                TokenExtraParams.parse(extraParamsPart)
            } else {
                TokenExtraParams()
            }

            return SerializedToken(
                type,
                status,
                serial,
                tokenName,
                encryptedSeed,
                codeLength,
                counter,
                appId,
                extraParams,
                usePin,
                enabled,
                lastUsed,
                lastSync,
                createdAt,
                sdkVersion,
                oathParams
            )
        }
    }

    internal fun isUsePin(): Boolean {
        return usePin
    }

    internal fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Emits the 16-field layout parse reads, always including extra params, so output passes the
     * size check.
     */
    @ExperimentalStdlibApi
    internal fun serialize(): String {
        val serializedParts: MutableList<String> = mutableListOf()

        serializedParts.add(type.name)
        serializedParts.add(status.name)
        serializedParts.add(serial)
        // Name and both param blocks are Base64-encoded so ";" inside them cannot split the outer
        // record.
        serializedParts.add(ByteCodec.encodeBase64(name.toByteArray()))
        // Hex comes back in whatever case encodeHex uses; parse upper-cases before decoding, so
        // either case reads back.
        serializedParts.add(ByteCodec.encodeHex(encryptedSeed))
        serializedParts.add(codeLength.toString())
        serializedParts.add(counter.toString())
        serializedParts.add(appId)
        serializedParts.add(if (usePin) "true" else "false")
        serializedParts.add(if (enabled) "true" else "false")
        serializedParts.add(lastUsed.toString())
        serializedParts.add(lastSync.toString())
        serializedParts.add(createdAt.toString())
        // The field read back as sdkVersion in parse is this version value at the same index.
        serializedParts.add(version)
        serializedParts.add(ByteCodec.encodeBase64(oathParams.serialize().toByteArray()))
        serializedParts.add(ByteCodec.encodeBase64(extraParams.serialize().toByteArray()))

        return serializedParts.joinToString(";")
    }

    /**
     * Omits the seed, serial and name; UUID TYPE appears only when a type is set.
     */
    override fun toString(): String {
        return buildString {
            append("createdAt=$createdAt, ")
            append("appId=$appId, ")
            append("usePin=$usePin, ")
            append("PIN CRC=${extraParams.pinCrc}, ")
            append("UUID CRC=${extraParams.uuidCrc}, ")
            append("${
                extraParams.uuidType?.let { uuidType ->
                    "UUID TYPE=${uuidType.code}, "
                } ?: ""
            }")
            append(
                "INSTALLED ON=${extraParams.sdkVersion}, "
            )
            append(
                "oathParams=${oathParams}"
            )
        }
    }
}
