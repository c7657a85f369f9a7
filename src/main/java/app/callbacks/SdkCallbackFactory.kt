package app.callbacks

import auth.fido.FidoSdk
import fido.bridge.AuthPossibleBridge
import fido.bridge.AuthenticateCallbackBridge
import fido.bridge.AuthenticatorHandleBridge
import fido.bridge.BiometricCapabilitiesBridge
import fido.bridge.CompletionBridge
import fido.bridge.DeviceListBridge
import fido.bridge.DiscoverBridge
import fido.bridge.IsAuthPossibleBridge
import fido.bridge.MessageBridge
import fido.bridge.RegPossibleBridge
import fido.bridge.SessionBridge
import fido.bridge.SessionEventBridge
import fido.bridge.SessionStateBridge
import fido.bridge.SessionStatusBridge
import reply.ReplySender

/**
 * Each method wraps the given ReplySender in a new bridge and returns it as a FidoSdk listener, so
 * every call yields a fresh listener around the same sender.
 */
class SdkCallbackFactory {

    /**
     * The bridge is chosen by the return type, not by the method name: here a result listener is
     * backed by AuthenticateCallbackBridge.
     */
    fun createResultListener(callback: ReplySender): FidoSdk.ResultListener = AuthenticateCallbackBridge(callback)

    fun createSyncListener(callback: ReplySender): FidoSdk.SyncListener = AuthPossibleBridge(callback)

    fun createToggleListener(callback: ReplySender): FidoSdk.ToggleListener = RegPossibleBridge(callback)

    fun createStatusListener(callback: ReplySender): FidoSdk.StatusListener = MessageBridge(callback)

    fun createActionListener(callback: ReplySender): FidoSdk.ActionListener = AuthenticatorHandleBridge(callback)

    fun createBiometricTypesListener(callback: ReplySender): FidoSdk.BiometricTypesListener = BiometricCapabilitiesBridge(callback)

    fun createDiscoverListener(callback: ReplySender): FidoSdk.DiscoverListener = DiscoverBridge(callback)

    fun createFlagListener(callback: ReplySender): FidoSdk.FlagListener = IsAuthPossibleBridge(callback)

    /**
     * The cancel listener is backed by CompletionBridge, the same FidoSdk.CancelListener type that
     * BiometricsSdkHolder builds inline when it starts the client.
     */
    fun createCancelListener(callback: ReplySender): FidoSdk.CancelListener = CompletionBridge(callback)

    fun createListListener(callback: ReplySender): FidoSdk.ListListener = DeviceListBridge(callback)

    /**
     * Retry results, operations, progress and confirmations all map to Session bridges, which
     * differ only in the FidoSdk interface each one is returned as.
     */
    fun createRetryResultListener(callback: ReplySender): FidoSdk.RetryResultListener = SessionBridge(callback)

    fun createOperationListener(callback: ReplySender): FidoSdk.OperationListener = SessionEventBridge(callback)

    fun createProgressListener(callback: ReplySender): FidoSdk.ProgressListener = SessionStatusBridge(callback)

    fun createConfirmListener(callback: ReplySender): FidoSdk.ConfirmListener = SessionStateBridge(callback)
}
