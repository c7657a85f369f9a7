/*
 * A result code carries both its integer value and a readable description.
 */
package token.compat

/**
 * A legacy result code ([com.rensatec.ethermobilesdk.renvevel.model.legacy.ResultCode]) with its text.
 */
interface DeleteTokenResult {
    val value: Int
    val description: String
}
