/*
 * Supplies one java.util.Random per calling thread, created on that thread's first getImpl call,
 * so threads never share an instance.
 */
package random

import java.util.Random

class ThreadLocalRandomProvider : RandomProvider() {

    // one java.util.Random per thread
    private val implStorage = RandomStorage()

    override fun getImpl(): Random {
        return implStorage.get()
    }

    private class RandomStorage : ThreadLocal<Random>() {
        override fun initialValue(): Random {
            return Random()
        }
    }
}
