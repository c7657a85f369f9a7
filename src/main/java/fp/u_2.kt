/*
 * Wraps a byte and compares and prints it as unsigned, from 0 to 255, so byte -1 prints 255.
 */
package fp

@JvmInline
value class u_2 private constructor(private val d: Byte) : Comparable<u_2> {

    override fun compareTo(other: u_2): Int {
        return (this.d.toInt() and 0xFF).compareTo(other.d.toInt() and 0xFF)
    }

    override fun toString(): String {
        return (d.toInt() and 0xFF).toString()
    }

    companion object {

    }
}
