/*
 * The secondary constructor copies any mutable list into a new ArrayList.
 */
package company2

/** The stored list of companies, kept as one JSON entry. */
class CompaniesData(val companies: ArrayList<Company> = ArrayList()) {
    constructor(companies: MutableList<Company>) : this(ArrayList(companies))
}
