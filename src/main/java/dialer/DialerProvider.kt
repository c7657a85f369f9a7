/*
 * DefaultDialerProvider builds a new PhoneDialer on every call instead of sharing one.
 */
package dialer

/** Supplies the dialer that DialNumberCommand calls. */
interface DialerProvider {
    fun phoneDialer(): PhoneDialer
}

class DefaultDialerProvider : DialerProvider {
    override fun phoneDialer(): PhoneDialer = PhoneDialer()
}
