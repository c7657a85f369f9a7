package app.storage5

/**
 * The value when it has the default's type, else the default.
 */
inline fun <reified T> Any?.orDefault(default: T): T = this as? T ?: default
