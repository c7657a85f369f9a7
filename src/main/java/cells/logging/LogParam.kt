/*
 * Parameter for method-call logs; by default it serializes to its own toString.
 */
package cells.logging

sealed interface LogParam {
    fun serialize(serializer: JsonSerializer2): String = toString()
}
