package app.biometrics

import android.content.Context
import app.error4.ClientException
import app.dortevan.DorteVanPlugin
import app.plugin3.PluginBase
import auth.fido.FidoOperations
import auth.fido.FidoSdk
import biometric.BiometricClient
import biometric.BiometricConfig

/**
 * Holds no state; its only entry point is the companion's createPlugin, where the given FIDO
 * dispatcher becomes the client's network manager.
 */
internal class BiometricsSdkHolder {

    companion object {

        /**
         * Builds the biometric client, applies the optional token, starts it and wraps it as a
         * plugin. A null user id skips setting the token.
         */
        fun createPlugin(
            context: Context,
            configFileName: String,
            facets: String,
            userId: String?,
            fidoDispatcher: FidoOperations,
        ): PluginBase {
            val config = BiometricConfig(
                networkManager = fidoDispatcher,
                configFilename = configFileName
            )
            val client = BiometricClient(config = config)

            // The token is set before start, so it is already in place when the client starts.
            userId?.let { client.setToken(it) }

            client.start(
                context = context,
                cancelListener = object : FidoSdk.CancelListener {
                    // The facets URL is applied only when this listener's onCancel is invoked, not
                    // on any other path through start.
                    override fun onCancel() {
                        client.setFacetsUrl(facets)
                    }

                    override fun onError(error: ClientException) {
                    }
                }
            )
            // The started client is wrapped under the fixed plugin name Biometrics.
            return DorteVanPlugin(client, "Biometrics")
        }
    }

}
