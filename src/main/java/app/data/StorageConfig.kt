package app.data

/**
 * A shared-storage group's settings: the apps (by signature) that may share its values.
 */
data class StorageConfig(val appSignatures: List<AppSignature>)
