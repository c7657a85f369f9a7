package pq

import bytestring.y_2

/** Returns the index of the segment that holds the byte at [pos]. */
fun y_2.segmentIndexOf(pos: Int): Int {
  // Searches for pos + 1 in the first H().size entries of G(), and turns a miss into its insertion
  // point. With entries [3, 7], pos 2 finds index 0 and pos 3 gives 1.
  val anchor = binarySearch(G(), pos + 1, 0, H().size)
  return if (anchor < 0) anchor.inv() else anchor
}

/** Like [java.util.Arrays.binarySearch], but searches an IntArray in a range. */
fun binarySearch(array: IntArray, value: Int, fromIndex: Int, toIndex: Int): Int {
  var rangeStart = fromIndex
  var rangeEnd = toIndex - 1

  while (rangeStart <= rangeEnd) {
    // ushr keeps the midpoint correct even if the sum overflows Int.
    val mid = (rangeStart + rangeEnd).ushr(1) // Find the int in the middle

    val midVal = array[mid]
    when {
      midVal < value -> rangeStart = mid + 1
      midVal > value -> rangeEnd = mid - 1
      else -> return mid // Found at mid
    }
  }

  // The result is always negative, so a miss at rangeStart 0 gives -1, not 0. An empty range
  // returns -fromIndex - 1.
  return -rangeStart - 1 // Not found and could have been placed at rangeStart
}
