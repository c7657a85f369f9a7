/*
 * Derives initials from a name and returns an empty string for null or blank input.
 */
package text.initials

class InitialsFormatter : TextFormatter {

    override fun initials(text: String?): String {
        return if (text.isNullOrBlank()) {
            ""
        } else if (text.contains(" ")) {
            text.trim()
                .split("\\s+".toRegex())
                .take(2)
                .joinToString("") { it.first().toString() }
        } else {
            text.first().toString()
        }
    }
}
