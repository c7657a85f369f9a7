package app.config2

/**
 * Configuración global.
 *
 * @property activeCountries países activos.
 * @property defaultCountry código del país por defecto, o `null` si no aplica.
 */
data class NativeConfiguration(
    val activeCountries: ArrayList<CountryConfiguration>,
    val defaultCountry: String?,
)
