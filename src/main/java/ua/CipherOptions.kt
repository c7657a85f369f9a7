/*
 * Wraps the IV for a cipher call; defaults gives a new sixteen-byte zero-filled IV each time.
 */
package ua

/**
 * Options of a block cipher call: the initialization vector, all zero by default, so that the
 * receiver of an activation form can decrypt it with the derived key alone.
 */
class CipherOptions(val iv: ByteArray) {
    companion object {
        fun defaults() = CipherOptions(ByteArray(16))
    }
}
