package app.config2

import app.country2.Country

/**
 * Configuración completa de un país: el [country], el [defaultLanguageISOCode]
 * y las configuraciones opcionales de token, MeltaTec y tiempo máximo de operaciones.
 */
data class CountryConfiguration(
    val country: Country,
    val defaultLanguageISOCode: String,
    val renveVelConfigInfo: RenveVelConfigInfo?,
    val meltatecConfigInfo: MeltatecConfigInfo?,
    val networkOperationsTimeoutSeconds: Int?,
)
