/*
 * Holds a value that expires by read count or by age; setValue resets both the counter and the
 * timestamp, and the value reads as null before any set.
 */
package app.util2

class ExpiringValue<T> {

    private var value: T? = null
    private var lastUpdated: Long = System.currentTimeMillis()
    private var accessCount = 0

    private fun isExpired(): Boolean {
        val timeDiff = System.currentTimeMillis() - lastUpdated
        return accessCount >= 20 || timeDiff >= 300000 // 5 minutes = 300000 milliseconds
    }

    /**
     * The count rises before the check, so after a set the first 19 calls return the value and the
     * 20th returns null, as does any call five minutes later.
     */
    fun getValue(): T? {
        accessCount++
        return if (isExpired()) null else value
    }

    fun setValue(newValue: T) {
        value = newValue
        accessCount = 0
        lastUpdated = System.currentTimeMillis()
    }
}
