/*
 * Lets each reply value supply its own kotlinx KSerializer for the writer to use.
 */
package pluginresult

import kotlinx.serialization.KSerializer

/**
 * A reply value that gives the serializer which writes it into the page's reply.
 */
interface SerializableCode<T> {
    fun serializer(): KSerializer<T>
}
