/*
 * storageName is computed from userId on each read, so two configs with the same user name the
 * same storage.
 */
package errors

/**
 * Configuration of an EtherToken client: the user whose tokens it holds, which also names the
 * user's token storage.
 */
data class ClientConfig(val userId: String) {
    val storageName: String
        get() = userId
}
