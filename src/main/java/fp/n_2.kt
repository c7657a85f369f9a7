/*
 * Serializable pair of two values; toString prints them as (first, second).
 */
package fp

import java.io.Serializable

data class n_2<A, B>(val first: A, val second: B) : Serializable {

    override fun toString(): String = "($first, $second)"
}
