/*
 * Formats as [name=value], serializing the value through JsonSerializer2.
 */
package cells.logging

data class LogJsonParam(val name: String, val value: Any?) : LogParam {
    override fun serialize(serializer: JsonSerializer2): String {
        return "[$name=${serializer.serialize(value)}]"
    }
}
