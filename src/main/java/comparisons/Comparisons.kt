package comparisons

/**
 * Compares two nullable [Comparable] values; `null` is considered less than any non-null value.
 *
 * @return zero if the values are equal, or a negative number if [a] value is less than [b], or a positive number if [a] is greater than [b].
 */
public fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int {
    // The identity check covers two nulls, so they compare equal.
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return +1
    // The cast is unchecked; values of incompatible types fail inside compareTo, not here.
    @Suppress("UNCHECKED_CAST")
    return (a as Comparable<Any>).compareTo(b)
}

/**
 * Returns a comparator that compares [Comparable] objects in their natural order.
 */
@Suppress("UNCHECKED_CAST")
public fun <T : Comparable<T>?> naturalOrder(): Comparator<T> =
        NaturalOrderComparator as Comparator<T>
