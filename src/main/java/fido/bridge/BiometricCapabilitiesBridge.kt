/*
 * Reports which biometric strengths the FidoSdk found as two booleans, biometricStrong and
 * biometricWeak; set members other than these two do not appear in the reply.
 */
package fido.bridge

import app.error4.ClientException
import app.fido2.FidoError
import auth.fido.BiometricType2
import auth.fido.FidoSdk
import reply.ReplySender

class BiometricCapabilitiesBridge(callback: ReplySender) :
    BaseCallbackBridge(callback),
    FidoSdk.BiometricTypesListener {

    override fun onBiometricTypes(biometricCapabilities: Set<BiometricType2>) {
        sendResult(
            mapOf(
                "biometricStrong" to biometricCapabilities.contains(BiometricType2.BIOMETRIC_STRONG),
                "biometricWeak" to biometricCapabilities.contains(BiometricType2.BIOMETRIC_WEAK)
            )
        )
    }

    override fun onError(error: ClientException) {
        // The exception's details are not forwarded; every error gets the same fixed biometric
        // capabilities error.
        failWith(FidoError.ErrorDiscoverBiometricCapabilities)
    }
}
