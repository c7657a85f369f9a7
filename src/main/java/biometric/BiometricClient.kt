/*
 * Keeps the token and facets URL, so values set before start are applied to the SDK that start
 * builds, and values set afterwards go straight to the running SDK. naturalAuthentication throws
 * until start has built one.
 */
package biometric

import android.content.Context
import app.error4.ClientException
import auth.fido.FidoSdk
import client.AuthClient
import j9.AuthManager
import sdk.FidoSdk as FidoSdkImpl

/**
 * The FIDO SDK (sdk.FidoSdk) behind the biometrics plugin: start builds it on the configured server
 * channel and initializes it; the token and facets URL are handed to it.
 */
class BiometricClient(private val config: BiometricConfig) : AuthClient {

    private var sdk: FidoSdkImpl? = null
    private var token: String? = null
    private var facetsUrl: String? = null

    override val naturalAuthentication: AuthManager
        get() = sdk ?: throw IllegalStateException("Biometric client not started")

    fun setToken(token: String) {
        this.token = token
        sdk?.setToken(token)
    }

    fun setFacetsUrl(url: String) {
        this.facetsUrl = url
        sdk?.setBaseUrl(url)
    }

    fun start(context: Context, cancelListener: FidoSdk.CancelListener) {
        try {
            val started = FidoSdkImpl(context, config.networkManager, config.configFilename)
            token?.let { started.setToken(it) }
            facetsUrl?.let { started.setBaseUrl(it) }
            // The SDK is stored before processResponse, so it stays available even if
            // processResponse then fails with a ClientException.
            sdk = started
            started.processResponse(cancelListener)
        } catch (e: ClientException) {
            // Only ClientException goes to the listener; other exceptions leave start.
            cancelListener.onError(e)
        }
    }
}
