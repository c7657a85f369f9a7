/*
 * Receives the tapped row's code as a plain String.
 */
package app.country.listener

/**
 * Told when the user taps a country row.
 */
interface CountryItemListener {
    fun onCountrySelected(countryCode: String)
}
