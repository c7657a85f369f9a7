package fp

import java.io.Serializable

/**
 * Triad of values.
 *
 * @param A type of first value
 * @param B type of second value
 * @param C type of third value
 * @property first first value
 * @property second second value
 * @property third third value
 */
data class r_2<A, B, C>(
    val first: A,
    val second: B,
    val third: C
) : Serializable {

    /**
     * Renders as "(first, second, third)", for example "(1, a, true)".
     */
    override fun toString(): String = "($first, $second, $third)"
}
