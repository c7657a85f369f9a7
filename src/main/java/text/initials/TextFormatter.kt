/*
 * An implementation maps any text, null included, to a non-null initials string.
 */
package text.initials

/** Turns a text into its initials. */
interface TextFormatter {
    fun initials(text: String?): String
}
