/*
 * The stored key is value, not the constant's name, so renaming a constant keeps the data.
 */
package keys

/**
 * The names the shared storage keeps its values under.
 */
enum class KeyName(val value: String) {
    DeviceUid("deviceUid"),
    EncryptionCert("encryptionCert"),
    EtherToken("etherToken"),
}
