package params

/**
 * Parameters of the local storage get and remove commands; flag selects the secure store.
 */
class KeyParams(val key: String? = null, val flag: Boolean? = null)
