package app.net.multipart

/**
 * Multipart types supported by the API.
 */
enum class MultipartType(val value: String) {
    /** Mixed set of content parts without a set order. */
    MIXED("multipart/mixed"),

    /** Set of body parts representing different versions (formats) of the same content. */
    ALTERNATIVE("multipart/alternative"),

    /** Same as [MIXED] except that the default content type of the parts is different. */
    DIGEST("multipart/digest"),

    /** Same as [MIXED] except that the multipart parts should be processed concurrently. */
    PARALLEL("multipart/parallel"),

    /** Common content type for sending data via forms (e.g, including an attached file). */
    FORM("multipart/form-data");

    /**
     * Matching is exact and case-sensitive, and it never throws. "Multipart/Mixed" and
     * "multipart/mixed; boundary=x" both give FORM.
     */
    companion object {
        /**
         * Create a MultipartType from a string, falling back to [FORM] for unknown values.
         */
        fun fromValue(value: String): MultipartType =
            values().find { it.value == value } ?: FORM
    }
}
