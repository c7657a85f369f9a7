/*
 * Formats as [name=value] using the value's own toString, without serialization.
 */
package cells.logging

data class PlainParam(val name: String, val value: Any?) : LogParam {
    override fun toString(): String {
        return "[$name=$value]"
    }
}
