/*
 * A sealed set of states for a cipher operation: idle, ready, or failed with a code.
 */
package cipher.result

import javax.crypto.Cipher

sealed class CipherResult {
    object Idle : CipherResult()
    class CipherReady(cipher: Cipher) : CipherResult()
    data class Error(val code: Int, val message: String) : CipherResult()
}
