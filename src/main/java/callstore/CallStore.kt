/*
 * Registers one command; the lambda builds a new DialNumberCommand each time the registry calls
 * it.
 */
package callstore

import commandfactory.CommandRegistry
import dialnumber.DialNumberCommand

/** The CallNumber plugin's command: "callnumber" dials the given number. */
class CallStore : CommandRegistry() {
    init {
        register("callnumber") { DialNumberCommand() }
    }
}
