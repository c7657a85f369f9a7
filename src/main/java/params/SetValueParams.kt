package params

/**
 * Parameters of the local storage set command; the value may be any JSON value.
 */
class SetValueParams(val key: String? = null, val value: Any? = null, val flag: Boolean? = null)
