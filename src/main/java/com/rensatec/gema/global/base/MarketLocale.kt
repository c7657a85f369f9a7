package com.rensatec.gema.global.base

enum class MarketLocale(val code: String, val countryCode: String) {
    ES_CO("es-CO", "co"),
    ES_PE("es-PE", "pe"),
    ES_UY("es-UY", "uy"),
    ES_AR("es-AR", "ar"),
    EN_US("en", "en");

    companion object {
        // Falls back to ES_CO when no locale matches the tag
        fun lookup(tag: String?) = try {
            // Compares case-insensitively, so "ES-co" matches ES_CO; a null tag matches nothing.
            values().first { it.code.lowercase() == tag?.lowercase() }
        } catch (t: Throwable) {
            ES_CO
        }
    }
}
