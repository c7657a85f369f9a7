/*
 * Declaration order fixes the codes, so new outcomes belong at the end.
 */
package pluginresult

/**
 * A reply's outcome; its ordinal is the code the page reads (0 success, 1 error).
 */
enum class ResultCode {
    SUCCESS,
    ERROR
}
