/*
 * A process-wide holder reached through instance, since the constructor is private; configure must
 * run before naturalAuthentication is read, or the read throws.
 */
package auth

import client.AuthClient
import j9.AuthManager

/**
 * Holds the client and policy the FIDO plugin was created with, for its commands to read.
 */
class AuthConfig private constructor() {

    private var client: AuthClient? = null

    /**
     * Empty until configure runs; configure replaces client and policy together.
     */
    var policy: String = ""
        private set

    val naturalAuthentication: AuthManager
        get() = client?.naturalAuthentication ?: throw IllegalStateException("No biometric client configured")

    fun configure(client: AuthClient, policy: String) {
        this.client = client
        this.policy = policy
    }

    companion object {
        val instance = AuthConfig()
    }
}
