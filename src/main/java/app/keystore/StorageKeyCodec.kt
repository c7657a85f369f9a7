package app.keystore

// Each character is shifted by the matching character of a repeating key.
fun String.decodeKey(): String {
    val prefix = "__private_key_local_storage_"
    // Input without the prefix throws IllegalArgumentException with no message.
    if (!startsWith(prefix)) {
        throw IllegalArgumentException()
    }

    val rawPart = removePrefix(prefix)
    val secretKey = "wfmpybsof"

    // Subtracting a Char from a Char gives an Int that toChar wraps to 16 bits, so decodeKey
    // exactly undoes encodeKey even when a sum there overflowed.
    val decodedChars = rawPart.mapIndexed { index, char ->
        val offset = secretKey[index % secretKey.length]
        (char - offset).toChar()
    }

    return decodedChars.joinToString("")
}

fun String.encodeKey(): String {
    val secretKey = "wfmpybsof"

    val encodedChars = mapIndexed { index, char ->
        val offset = secretKey[index % secretKey.length]
        (char.code + offset.code).toChar()
    }
    return "__private_key_local_storage_" + encodedChars.joinToString("")
}
