/*
 * One callback, given the Company from a login, with no result returned.
 */
package app.tokenstate

import company2.Company

/**
 * Receives a company's user data after a login, to update the state of its token.
 */
interface TokenStateReceiver {
    fun updateTokenState(company: Company)
}
