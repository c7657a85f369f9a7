/*
 * Turns strings into text: CRC32 as unpadded lowercase hex, and a ByteCodec conversion of the
 * string's UTF-8 bytes.
 */
package renvevel.util

import app.util.codec.ByteCodec
import java.util.zip.CRC32

internal fun String.crc32Hex(): String =
    CRC32().apply { update(toByteArray()) }.value.toString(16)

internal fun String.digestToHex(): String = ByteCodec.bytesToString(toByteArray())
