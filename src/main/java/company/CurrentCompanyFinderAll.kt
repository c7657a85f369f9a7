/*
 * Builds a new TokenFilter on each call and returns its visibleTokens.
 */
package company

import company2.Company

class CurrentCompanyFinderAll {

    /**
     * Finds every stored company of the available countries.
     */
    fun findAll(): List<Company> = TokenFilter().visibleTokens
}
