package j9

/**
 * The FIDO SDK as the plugin's commands see it: the same contract as auth.fido.FidoSdk.
 */
typealias AuthManager = auth.fido.FidoSdk
