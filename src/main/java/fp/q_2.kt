/*
 * Computes a lazy value once, using double-checked locking on the given lock or on itself. Field e
 * holds x_2 until a value is stored, and the initializer is dropped after that.
 */
package fp

import java.io.Serializable

internal class q_2<out T>(initializer: () -> T, lock: Any? = null) : h_2<T>, Serializable {
    private var d: (() -> T)? = initializer
    @Volatile private var e: Any? = x_2
    private val f = lock ?: this


    override val value: T
        get() {
            val v1 = e
            if (v1 !== x_2) {
                @Suppress("UNCHECKED_CAST")
                return v1 as T
            }

            return synchronized(f) {
                val v2 = e
                if (v2 !== x_2) {
                    @Suppress("UNCHECKED_CAST") (v2 as T)
                } else {
                    // If the initializer throws, e stays unset and d is kept, so the next access
                    // runs it again.
                    val typedValue = d!!()
                    e = typedValue
                    d = null
                    typedValue
                }
            }
        }

    fun isInitialized(): Boolean = e !== x_2

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

}
