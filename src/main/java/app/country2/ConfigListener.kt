/*
 * Declares a per-company callback factory; ListenerFactory's no-op ignores both arguments and
 * returns an empty lambda.
 */
package app.country2

import company2.Company

interface ConfigListener {
    fun createCompanyCallback(company: Company): (Unit) -> Unit

    object ListenerFactory {
        fun createNoOpListener(listener: ConfigListener, company: Company): (Unit) -> Unit = {}
    }
}
