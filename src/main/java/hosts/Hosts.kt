package hosts

import java.util.Locale

/** The locale that host names are compared in. */
val LOCALE: Locale = Locale.ROOT

/**
 * Second-level labels under a two-letter country code that form a public suffix (as in
 * "com.co"), sorted for binary search.
 */
val countryCodes = arrayOf("ac", "co", "com", "edu", "gob", "gov", "mil", "net", "org")
