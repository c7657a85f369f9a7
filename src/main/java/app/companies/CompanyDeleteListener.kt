/*
 * Receives only the row's uniqueId; the implementation decides what deletion does.
 */
package app.companies

/**
 * Told when the user taps the delete control of a managed company row.
 */
interface CompanyDeleteListener {
    fun onCompanyDelete(uniqueId: String)
}
