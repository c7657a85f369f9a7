/*
 * Implements FidoOperations by turning each incoming call into one operation object and starting
 * it at once. Each operation is built from the request, the caller's callback and the shared
 * emission function. Only the operation started most recently is kept in currentTask, so each new
 * call replaces the previous one. Later responses passed to saveState go to that latest operation
 * alone. Callers are expected to start an operation before delivering a response; a response that
 * arrives first is dropped because currentTask is still null.
 */
package fido.payload

import android.os.Bundle
import auth.fido.FidoOperations
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoRequest
import fido.operation.AuthenticationOperation
import fido.operation.DeleteAllAuthenticatorsFromDeviceOperation
import fido.operation.DeleteAllAuthenticatorsOperation
import fido.operation.DeleteAuthenticatorOperation
import fido.operation.FidoOperation
import fido.operation.FinishAuthenticationOperation
import fido.operation.FinishOobAuthenticationOperation
import fido.operation.FinishOobRegistrationOperation
import fido.operation.FinishRegistrationOperation
import fido.operation.FinishSignOperation
import fido.operation.ListOperation
import fido.operation.OobAuthenticationOperation
import fido.operation.OobRegistrationOperation
import fido.operation.QuickAuthenticationOperation
import fido.operation.RegistrationOperation
import fido.operation.SignOperation

/**
 * The emission function is never called here; it is only handed to every operation the dispatcher
 * builds.
 */
class FidoNetworkDispatcher(private val cellsEmissionAction: (FidoNetworkRequestPayload) -> Unit): FidoOperations  {

    /**
     * Null until the first call, then overwritten rather than queued by every later call, so at
     * most one operation is tracked.
     */
    private var currentTask: FidoOperation? = null

    /**
     * Each override takes the same two steps: replace currentTask, then start it.
     */
    override fun authenticate(fidoPayload: FidoRequest, callback: FidoOperations.AuthCallback) {
        currentTask = DeleteAllAuthenticatorsOperation(fidoPayload, callback, cellsEmissionAction)
        // The safe call is needed because currentTask is a mutable property, which the compiler
        // cannot smart cast after the assignment.
        currentTask?.start()
    }

    override fun enableBiometric(fidoPayload: FidoRequest, callback: FidoOperations.BiometricCallback) {
        currentTask = AuthenticationOperation(fidoPayload, callback, cellsEmissionAction)
        currentTask?.start()
    }

    override fun register(fidoPayload: FidoRequest, callback: FidoOperations.RegisterCallback) {
        currentTask = SignOperation(fidoPayload, callback, cellsEmissionAction)
        currentTask?.start()
    }

    override fun deregister(fidoPayload: FidoRequest, callback: FidoOperations.RegisterCallback) {
        currentTask = FinishSignOperation(fidoPayload, callback, cellsEmissionAction)
        currentTask?.start()
    }

    override fun disableBiometric(fidoPayload: FidoRequest, callback: FidoOperations.BiometricCallback) {
        currentTask = QuickAuthenticationOperation(fidoPayload, callback, cellsEmissionAction)
        currentTask?.start()
    }

    /**
     * Unlike most calls, this one also passes the authenticator handle and the device id to the
     * operation, ahead of the request.
     */
    override fun signTransaction(authenticatorHandler: String, deviceId: String, fidoPayload: FidoRequest, callback: FidoOperations.AuthCallback) {
        currentTask = DeleteAuthenticatorOperation(authenticatorHandler, deviceId, fidoPayload, callback, cellsEmissionAction)
        currentTask?.start()
    }

    override fun listRegisteredKeys(fidoPayload: FidoRequest, callback: FidoOperations.KeysCallback) {
        currentTask = ListOperation(fidoPayload, callback, cellsEmissionAction)
        currentTask?.start()
    }

    /**
     * Only the device id is added here, placed before the request in the operation's constructor
     * arguments.
     */
    override fun removeKey(deviceId: String, fidoPayload: FidoRequest, callback: FidoOperations.AuthCallback) {
        currentTask = DeleteAllAuthenticatorsFromDeviceOperation(deviceId, fidoPayload, callback, cellsEmissionAction)
        currentTask?.start()
    }

    override fun confirmRegistration(fidoPayload: FidoRequest, callback: FidoOperations.SessionCallback) {
        currentTask = RegistrationOperation(fidoPayload, callback, cellsEmissionAction)
        currentTask?.start()
    }

    override fun cancelRegistration(fidoPayload: FidoRequest, callback: FidoOperations.SessionCallback) {
        currentTask = FinishRegistrationOperation(fidoPayload, callback, cellsEmissionAction)
        currentTask?.start()
    }

    override fun updateSettings(fidoPayload: FidoRequest, callback: FidoOperations.SettingsCallback) {
        currentTask = OobAuthenticationOperation(fidoPayload, callback, cellsEmissionAction)
        currentTask?.start()
    }

    override fun changePin(fidoPayload: FidoRequest, callback: FidoOperations.PinCallback) {
        currentTask = FinishOobRegistrationOperation(fidoPayload, callback, cellsEmissionAction)
        currentTask?.start()
    }

    override fun resetPin(fidoPayload: FidoRequest, callback: FidoOperations.PinCallback) {
        currentTask = OobRegistrationOperation(fidoPayload, callback, cellsEmissionAction)
        currentTask?.start()
    }

    override fun unlock(fidoPayload: FidoRequest, callback: FidoOperations.BiometricCallback) {
        currentTask = FinishAuthenticationOperation(fidoPayload, callback, cellsEmissionAction)
        currentTask?.start()
    }

    override fun refresh(fidoPayload: FidoRequest, callback: FidoOperations.SettingsCallback) {
        currentTask = FinishOobAuthenticationOperation(fidoPayload, callback, cellsEmissionAction)
        currentTask?.start()
    }

    /**
     * Forwards the bundle to the operation that was started last; if no operation has been started
     * yet, the call does nothing.
     */
    fun saveState(bundle: Bundle) {
        currentTask?.handleResponse(bundle)
    }

}
