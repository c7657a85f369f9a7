/*
 * Presents bytes spread over several backing arrays as one ByteString, addressed by a single
 * logical position. The directory's first half gives each segment's cumulative end offset and its
 * second half each segment's start index inside its own array. Byte reads, writes into a Buffer
 * and range comparisons find the first segment with SegmentLookup.segment, then walk forward one
 * segment at a time, clamping each step at the segment's end. Text forms go through a flattened
 * copy, while digest and hashCode read the segments in place.
 */
package bytestring

import java.security.MessageDigest
import pq.SegmentLookup

/**
 * [directory] holds the cumulative end offset of every segment, followed by
 * the start position of every segment inside its array.
 */
class SegmentedByteString internal constructor(
        @Transient private val segments: Array<ByteArray>,
        @Transient private val directory: IntArray
) : ByteString(ByteString.EMPTY.data) {
    /**
     * Each access builds a fresh flattened ByteString, so base64, hex, toAsciiLowercase and
     * toString each copy every byte.
     */
    private val byteString get() = ByteString(toByteArray())

    internal fun getDirectory() = directory
    internal fun getSegments() = segments

    override fun base64(): String = byteString.base64()
    override fun hex(): String = byteString.hex()

    override fun toAsciiLowercase(): ByteString = byteString.toAsciiLowercase()

    /**
     * Returns the bytes of all segments joined into one array.
     */
    override fun toByteArray(): ByteArray = ByteArray(byteSize()).let { out ->
        var outIndex = 0
        val segmentCount = getSegments().size
        var s = 0
        var segmentOffset = 0
        while (s < segmentCount) {
            // Example: segments of 3 and 5 bytes starting at array positions 2 and 0 give
            // directory [3, 8, 2, 0]; for s = 1, segmentPos is 0, nextSegmentOffset is 8 and
            // byteCount is 8 - 3 = 5.
            val segmentPos = getDirectory()[segmentCount + s]
            val nextSegmentOffset = getDirectory()[s]
            val segment = getSegments()[s]
            val byteCount = nextSegmentOffset - segmentOffset
            segment.copyInto(out, outIndex, segmentPos, segmentPos + byteCount)
            outIndex += byteCount
            s++
            segmentOffset = nextSegmentOffset
        }
        out
    }

    internal override fun internalArray(): ByteArray = toByteArray()

    override fun getByte(pos: Int): Byte {
        // The total size is the last cumulative end offset, and pos is checked against it before
        // any segment lookup.
        Util.checkOffsetBounds(directory[segments.lastIndex].toLong(), pos.toLong(), 1L)
        val s = SegmentLookup.segment(this, pos)
        val segment = getSegments()[s]
        val segmentOffset = if (s == 0) 0 else getDirectory()[s - 1]
        val index = getSegments().size + s
        val segmentPos = getDirectory()[index]
        // Logical position becomes an array index by subtracting the segment's logical start and
        // adding its start inside the array; with the directory above, pos 4 falls in segment 1
        // and i = 4 - 3 + 0 = 1.
        val i = pos - segmentOffset + segmentPos
        return segment[i]
    }

    override fun size(): Int = directory[segments.lastIndex]

    override fun write(buffer: Buffer, pos: Int, byteCount: Int) {
        val end = pos + byteCount
        var s = SegmentLookup.segment(this, pos)
        var p = pos
        while (p < end) {
            val segmentOffset = if (s == 0) 0 else getDirectory()[s - 1]
            val curSize = getDirectory()[s] - segmentOffset
            val index = getSegments().size + s
            val segmentPos = getDirectory()[index]
            // Each run stops at the requested end or at the segment's logical end, whichever comes
            // first, so no run crosses a segment boundary.
            val curLen = minOf(end, curSize + segmentOffset) - p

            val buf = Segment(getSegments()[s],
                    segmentPos + (p - segmentOffset),
                    segmentPos + (p - segmentOffset) + curLen,
                    true, false)
            // The new piece is appended before the head of the buffer's circular list, or becomes
            // the only node, linked to itself, when the buffer is empty.
            buffer.head = buffer.head?.apply {
                prev!!.push(buf)
            } ?: buf.apply {
                next = this
                prev = this
            }

            p += curLen
            s++
        }
        val size = buffer.size()
        // The buffer's size grows once by the whole byteCount after all pieces are linked.
        buffer.setSize(size + byteCount)
    }

    override fun digest(algorithm: String): ByteString {
        val messageDigest = MessageDigest.getInstance(algorithm)
        val segmentCount = getSegments().size
        var s = 0
        var segmentOffset = 0
        while (s < segmentCount) {
            val segmentPos = getDirectory()[segmentCount + s]
            val nextSegmentOffset = getDirectory()[s]
            // The digest is fed straight from each segment's range, without building a flattened
            // copy.
            messageDigest.update(getSegments()[s], segmentPos, nextSegmentOffset - segmentOffset)
            s++
            segmentOffset = nextSegmentOffset
        }
        return ByteString(messageDigest.digest())
    }

    override fun rangeEquals(offset: Int, other: ByteString, otherOffset: Int, byteCount: Int): Boolean {
        // An out-of-range offset returns false instead of throwing.
        if (offset < 0 || offset > byteSize() - byteCount) return false
        val end = offset + byteCount
        var s = SegmentLookup.segment(this, offset)
        var p = offset
        var oo = otherOffset
        while (p < end) {
            val segmentOffset = if (s == 0) 0 else getDirectory()[s - 1]
            val curSize = getDirectory()[s] - segmentOffset
            val index = getSegments().size + s
            val segmentPos = getDirectory()[index]
            val curLen = minOf(end, curSize + segmentOffset) - p
            val ok = other.arrayRangeEquals(oo, getSegments()[s],
                    segmentPos + (p - segmentOffset), curLen)
            if (!ok) return false
            oo += curLen
            p += curLen
            s++
        }
        return true
    }

    override fun arrayRangeEquals(offset: Int, other: ByteArray,
                                  otherOffset: Int, byteCount: Int): Boolean {
        if (offset < 0 || offset > byteSize() - byteCount
                || otherOffset < 0 || otherOffset > other.size - byteCount)
            return false
        val end = offset + byteCount
        var s = SegmentLookup.segment(this, offset)
        var p = offset
        var oo = otherOffset
        while (p < end) {
            // Here segmentPos holds the segment's logical start and limit holds its start inside
            // the array.
            val segmentPos = if (s == 0) 0 else getDirectory()[s - 1]
            val curSize = getDirectory()[s] - segmentPos
            val index = getSegments().size + s
            val limit = getDirectory()[index]
            val curLen = minOf(end, curSize + segmentPos) - p
            val ok = Util.arraysRangeEqual(getSegments()[s], limit + (p - segmentPos),
                    other, oo, curLen)
            if (!ok) return false
            oo += curLen
            p += curLen
            s++
        }
        return true
    }

    override fun toString(): String = byteString.toString()

    override fun equals(other: Any?): Boolean {
        return when {
            other === this -> true
            // Any ByteString of equal size and equal content compares equal, regardless of how
            // either side stores its bytes.
            other is ByteString -> other.byteSize() == byteSize()
                    && rangeEquals(0, other, 0, byteSize())
            else -> false
        }
    }

    override fun hashCode(): Int {
        var result = getHashCode()
        // Zero means the hash has not been computed yet, so content whose hash is zero is
        // recomputed on every call.
        if (result != 0) return result
        result = 1
        val segmentCount = getSegments().size
        var s = 0
        var segmentOffset = 0
        while (s < segmentCount) {
            var i = getDirectory()[segmentCount + s]
            val nextSegmentOffset = getDirectory()[s]
            val segment = getSegments()[s]
            val limit = nextSegmentOffset - segmentOffset + i
            while (i < limit) {
                // The hash runs the multiply-by-31 sum over all bytes in logical order, as if they
                // sat in one flat array.
                result = result * 31 + segment[i]
                i++
            }
            s++
            segmentOffset = nextSegmentOffset
        }
        setHashCode(result)
        return result
    }
}
