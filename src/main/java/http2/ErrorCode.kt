/*
 * Pairs each HTTP/2 error name with its numeric code. fromCode scans every constant in declaration
 * order and returns the first whose code matches, or null for any unlisted value such as 0xe.
 */
package http2

internal enum class ErrorCode(val code: Int) {
    NO_ERROR(0x0),
    PROTOCOL_ERROR(0x1),
    INTERNAL_ERROR(0x2),
    FLOW_CONTROL_ERROR(0x3),
    SETTINGS_TIMEOUT(0x4),
    STREAM_CLOSED(0x5),
    FRAME_SIZE_ERROR(0x6),
    REFUSED_STREAM(0x7),
    CANCEL(0x8),
    COMPRESSION_ERROR(0x9),
    CONNECT_ERROR(0xa),
    ENHANCE_YOUR_CALM(0xb),
    INADEQUATE_SECURITY(0xc),
    HTTP_1_1_REQUIRED(0xd);

    companion object {
        fun fromCode(code: Int): ErrorCode? {
            ErrorCode.values().forEach { errorCode ->
                if (errorCode.code == code) return errorCode
            }
            return null
        }
    }
}
