/*
 * Maps each string value to a typed value, keeping the keys.
 */
package app.parse

object StringMapConverter {

    fun convert(from: Map<String, String>) = from.mapValues { ValueParser.parseValue(it.value) }

}
