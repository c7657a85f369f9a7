/*
 * Delegates wholly to CompanyReplacer; Company equality rests on uniqueKey alone.
 */
package company

import company2.Company

class CompanyUpdater {

    /**
     * Saves the changed fields of a stored company.
     * @param company The company, equal to the stored one it updates.
     */
    fun update(company: Company) {
        CompanyReplacer().replace(company)
    }
}
