package serializer

/**
 * How the local storage registry turns values into stored text.
 */
interface Serializer
