/*
 * Exposes one property, the SDK as an AuthManager, for commands to call.
 */
package client

import j9.AuthManager

/**
 * A started biometric client, handing the plugin's commands its FIDO SDK.
 */
interface AuthClient {
    val naturalAuthentication: AuthManager
}
