package pq

import bytestring.b_2
import bytestring.e_2
import bytestring.r_2
import bytestring.w_2

internal val HEX_DIGIT_BYTES = b_2.a("0123456789abcdef")

/**
 * Returns true if the range within this buffer starting at `segmentPos` in `segment` is equal to
 * `bytes[bytesOffset..bytesLimit)`.
 */
internal fun rangeEquals(
    segment: w_2,
    segmentPos: Int,
    bytes: ByteArray,
    bytesOffset: Int,
    bytesLimit: Int
): Boolean {
    // The parameters are copied into vars so the walk can move on to later segments.
    var segment = segment
    var segmentPos = segmentPos
    var segmentLimit = segment.c
    var segmentData = segment.a

    var i = bytesOffset
    while (i < bytesLimit) {
        // Once segmentLimit is reached, the comparison continues in segment.f. The caller must
        // make sure enough bytes remain; if f is null first, f!! throws NullPointerException.
        if (segmentPos == segmentLimit) {
            segment = segment.f!!
            segmentData = segment.a
            segmentPos = segment.b
            segmentLimit = segment.c
        }

        // Stops at the first mismatch. An empty range (bytesOffset == bytesLimit) returns true
        // without reading anything.
        if (segmentData[segmentPos] != bytes[i]) return false

        segmentPos++
        i++
    }

    return true
}

fun e_2.readUtf8LineInternal(newlineOffset: Long): String {
    // newlineOffset is the index of the '\n'. For "ab\r\n" it is 3, so two bytes form the line and
    // two are skipped. The > 0 check keeps k from being asked for index -1.
    if (newlineOffset > 0 && k(newlineOffset - 1) == '\r'.code.toByte()) {
        // Read everything until '\r\n', then skip the '\r\n'.
        val result = s(newlineOffset - 1L)
        o0(2L)
        return result
    } else {
        // Read everything until '\n', then skip the '\n'.
        val result = s(newlineOffset)
        o0(1L)
        return result
    }
}

/**
 * Each trie node starts with a count and a prefix index, where -1 means none. A count of -n means
 * scan n bytes, followed by one next step. A count of n means select among n bytes, followed by n
 * next steps. A next step >= 0 is an option index; a negative one is the negated position of the
 * next node.
 */
fun e_2.selectPrefix(options: r_2, selectTruncated: Boolean = false): Int {
        // With no segment, only selectTruncated decides between -2 and -1.
        val s: w_2 = d ?: return when {
            selectTruncated -> -2
            else -> -1
        }

        var data = s.a
        var pos = s.b
        var limit = s.c

        val trie = options.g()
        var triePos = 0

        var prefixIndex = -1
        var node: w_2? = s

        navigateTrie@ while (true) {
            val scanOrSelect = trie[triePos++]

            val possiblePrefixIndex = trie[triePos++]
            if (possiblePrefixIndex != -1) {
                prefixIndex = possiblePrefixIndex
            }

            // This check comes after the prefix index is recorded, so a node reached right at the
            // end of the input still counts.
            if (node == null) break@navigateTrie

            val nextStep: Int

            if (scanOrSelect < 0) {
                // Scan: take multiple bytes from the buffer and the trie, looking for any mismatch.
                val scanByteCount = -1 * scanOrSelect
                val trieLimit = triePos + scanByteCount
                while (true) {
                    val byte = data[pos++].toInt() and 0xff
                    if (byte != trie[triePos++]) return prefixIndex // Fail 'cause we found a mismatch.
                    val scanComplete = triePos == trieLimit

                    // Advance to the next buffer segment if this one is exhausted.
                    if (pos == limit) {
                        node = node!!.f!!
                        pos = node.b
                        data = node.a
                        limit = node.c
                        // The segments form a ring, so coming back to s means every byte has been
                        // read.
                        if (node === s) {
                            if (!scanComplete) break@navigateTrie // We were exhausted before the scan completed.
                            node = null // We were exhausted at the end of the scan.
                        }
                    }

                    if (scanComplete) {
                        nextStep = trie[triePos]
                        break
                    }
                }
            } else {
                // Select: take one byte from the buffer and find a match in the trie.
                val selectChoiceCount = scanOrSelect
                // Masking with 0xff gives 0..255, matching the trie entries.
                val byte = data[pos++].toInt() and 0xff
                val selectLimit = triePos + selectChoiceCount
                while (true) {
                    if (triePos == selectLimit) return prefixIndex // Fail 'cause we didn't find a match.
                    if (byte == trie[triePos]) {
                        // Next steps follow the choices. With 3 choices at triePos..triePos+2, the
                        // steps sit at triePos+3..triePos+5.
                        nextStep = trie[triePos + selectChoiceCount]
                        break
                    }
                    triePos++
                }

                // Advance to the next buffer segment if this one is exhausted.
                if (pos == limit) {
                    node = node.f!!
                    pos = node.b
                    data = node.a
                    limit = node.c
                    if (node === s) {
                        node = null // No more segments! The next trie node will be our last.
                    }
                }
            }

            if (nextStep >= 0) return nextStep // Matched an option.
            triePos = -nextStep // Continue at the next trie node.
        }

        // Reached only when the input ran out before an option matched or failed.
        return when {
            selectTruncated -> -2
            else -> prefixIndex
        }
    }
