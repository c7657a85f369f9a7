/*
 * Truncates a byte array or pads it with generated bytes, and returns the same array when the size
 * already matches.
 */
package renvevel.util

/**
 * Truncates this array to [size], or pads it up to [size] with bytes from [fillByte].
 */
internal fun ByteArray.resizeByteArray(
    size: Int,
    fillByte: (Int) -> Byte = { 0x0 }
): ByteArray = when {
    // Returns this very instance, not a copy, so callers share the array.
    size == this.size -> this
    size < this.size -> slice(0..size - 1).toByteArray()
    else -> ByteArray(size) { fillByte(it) }
        .also { System.arraycopy(this, 0, it, 0, this.size) }
}
