package util

/** Case-insensitive key lookup; when several keys match, the first matching value is returned. */
fun <V> Map<String, V>.findValueIgnoreCase(key: String): V? =
    this.filterKeys { key.equals(it, ignoreCase = true) }.values.firstOrNull()
