/*
 * Version number of three components, each from 0 to 255. They are packed into one int that drives
 * ordering, equality and hashing, and toString prints them dotted.
 */
package fp

class f_2(private val d: Int, private val e: Int, private val f: Int) : Comparable<f_2> {

    companion object {
        @JvmField
        val h: f_2 = g_2.get()
    }

    private val g = a(d, e, f)

    private fun a(major: Int, minor: Int, patch: Int): Int {
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // For 1.2.3 the packed value is 65536 + 512 + 3 = 66051.
        return major.shl(16) + minor.shl(8) + patch
    }

    override fun compareTo(other: f_2): Int = this.g - other.g

    override fun equals(other: Any?): Boolean = (this === other) || (other is f_2 && this.g == other.g)
    override fun hashCode(): Int = g

    override fun toString(): String = "$d.$e.$f"
}
