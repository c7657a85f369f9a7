/*
 * Lists the supported countries with their codes; fromCode lowercases both sides, so "PE" finds
 * PE, and an unknown code gives null.
 */
package app.country2

enum class Country(val code: String, val countryName: String) {
    CO("co", "colombia"),
    PE("pe", "peru"),
    UY("uy", "uruguay"),
    MX("mx", "mexico"),
    AR("ar", "argentina"),
    ES("es", "espana");

    companion object {
        fun fromCode(countryCode: String): Country? {
            return Country.entries.firstOrNull { it.code.lowercase() == countryCode.lowercase() }
        }
    }
}
