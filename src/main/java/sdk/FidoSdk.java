/*
 * Runs every FIDO UAF operation exposed through the auth.fido.FidoSdk interface: registration,
 * authentication, transaction signing, listing and deleting keys, and policy checks. Each public
 * call captures the caller's Looper in a Handler and queues its work on one background executor.
 * There, checkPreconditions validates the call, uafClient builds the UAF message, and buildRequest
 * wraps it with key data before networkManager sends it. Server replies come back through the
 * callback methods this class implements or through anonymous callbacks. These feed the reply to
 * uafClient.processOperation and post the outcome to the stored Handler. authOperation and
 * registerOperation carry the in-flight activity and listener between those steps, and
 * processResponse must succeed before most operations pass checkInitialized.
 */
package sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.rensatec.sl.ar.android.secsdk.fido.model.ActivityAuthRequest;
import com.rensatec.sl.ar.android.secsdk.fido.model.ActivityMessageRequest;
import com.rensatec.sl.ar.android.secsdk.fido.model.DeleteScope;
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoAuthenticator;
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoDevice;
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoKeyData;
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoRequest;
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoResult;
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoSignatureData;
import com.rensatec.sl.ar.android.secsdk.fido.model.TextResource;

import app.auth.ConfigLoader;
import app.auth.QuickAuthManager;
import app.biometric.FidoBiometricAuthenticator;
import app.error3.ErrorCode;
import app.error4.ClientException;
import app.error4.ClientException.ClientExceptionBuilder;
import store.AuthenticatorStore;
import app.authenticator.OperationType;
import app.authenticator.AuthProtocol;
import app.authenticator.BiometricAuthenticator;

import auth.fido.FidoOperations;
import auth.fido.FidoOperations.AuthCallback;
import auth.fido.FidoOperations.BiometricCallback;
import auth.fido.FidoOperations.KeysCallback;
import auth.fido.FidoOperations.PinCallback;
import auth.fido.FidoOperations.RegisterCallback;
import auth.fido.FidoOperations.SessionCallback;
import auth.fido.FidoOperations.SettingsCallback;
import auth.fido.FidoSdk.ActionListener;
import auth.fido.FidoSdk.BiometricTypesListener;
import auth.fido.FidoSdk.CancelListener;
import auth.fido.FidoSdk.ConfirmListener;
import auth.fido.FidoSdk.DiscoverListener;
import auth.fido.FidoSdk.FlagListener;
import auth.fido.FidoSdk.ListListener;
import auth.fido.FidoSdk.OperationListener;
import auth.fido.FidoSdk.ProgressListener;
import auth.fido.FidoSdk.ResultListener;
import auth.fido.FidoSdk.RetryResultListener;
import auth.fido.FidoSdk.StatusListener;
import auth.fido.FidoSdk.SyncListener;
import auth.fido.FidoSdk.ToggleListener;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static app.authenticator.OperationType.AUTH;
import static app.authenticator.OperationType.OOB_AUTH;
import static app.authenticator.OperationType.OOB_REG;
import static app.authenticator.OperationType.REG;

/**
 * SDK entry point.
 */
public class FidoSdk implements auth.fido.FidoSdk,
        SessionCallback, PinCallback, BiometricCallback, SettingsCallback {

    /**
     * Used as the Android log tag and also attached as the detail of almost every ClientException
     * this class builds.
     */
    private static final String TAG = "a";

    /**
     * Transport for every server-bound request. Each method is given a callback that receives the
     * FidoResult, either this object or an anonymous one.
     */
    private final FidoOperations networkManager;
    /**
     * Builds UAF messages with initOperation, consumes server replies with processOperation, and
     * supplies the app key hash and device id put into every FidoKeyData.
     */
    private final BiometricAuthenticator uafClient;
    /**
     * A single worker thread, so queued operations run strictly one after another and never on the
     * main thread. That is why the checkMainThread tests inside them pass.
     */
    private final ExecutorService executor;
    /**
     * Quick-auth data per session. Non-empty data, with policyEnabled, lets AUTH skip the first
     * server round trip. The data is updated through handleDeleteEvent after deletions.
     */
    private final QuickAuthManager sessionStore;
    /**
     * Holds the request saved by a successful login policy check. startAuthentication asks
     * isBlocked and getPendingRequest before sending anything, and every completed delete clears
     * it.
     */
    private AuthenticatorStore authenticatorStore;

    // We need it to be persistent to receive callbacks for those operations
    private ActivityMessageRequest registerOperation;
    /**
     * In-flight authenticate or sign operation. onAccepted, onRejected, onAuthenticated and
     * onCancelled read its activity, session, cancellable flag, tag and listener, so it must be
     * non-null whenever those callbacks fire.
     */
    private ActivityAuthRequest authOperation;


    /**
     * Set by setToken and returned by getSdkVersion. When non-null it replaces the app key hash as
     * the appId for the local deletions in reset and verify.
     */
    private String accessToken;
    /**
     * Set only by setBaseUrl. It becomes the third field of every FidoKeyData, and it is null
     * until that call.
     */
    private String username;
    /**
     * Becomes true only after uafClient.initialize succeeds in initializeSdk. Until then
     * checkPreconditions rejects operations with SDK_INITIALIZATION.
     */
    private boolean initialized;
    /**
     * Set by setEnabled. It combines with quick-auth data to choose the short authentication path
     * in startAuthentication and handleAuthenticateResponse.
     */
    private boolean policyEnabled;

    /**
     * Each Handler field is overwritten on the worker by the latest public call of its family,
     * with the Handler bound to that caller's Looper. The notify methods read the field when they
     * run, so they post to the Handler set most recently.
     */
    private Handler listHandler;
    private Handler registerHandler;
    private Handler deleteHandler;
    private Handler authHandler;
    private Handler signHandler;


    /**
     * Creates a new {@link FidoSdk} instance.
     * @param context Android context.
     * @param networkManager FidoOperations instance.
     * @throws ClientException If a parameter is {@code null}.
     */

    public FidoSdk(final Context context,
                   final FidoOperations networkManager,
                   final String uafConfiguration) throws ClientException {

        // The executor is created before the argument checks, so it exists even when the
        // constructor then throws.
        executor = Executors.newSingleThreadExecutor();

        // A null context or networkManager fails fast with SDK_SETUP, before any configuration is
        // loaded or the authenticator is built.
        if (context == null) {
            throw new ClientExceptionBuilder(ErrorCode.SDK_SETUP).setMessage(
                    "Context can not be null")
                    .build().withDetail(TAG);
        }
        if (networkManager == null) {
            throw new ClientExceptionBuilder(ErrorCode.SDK_SETUP).setMessage(
                    "FidoNetworkManager can not be null")
                    .build().withDetail(TAG);
        }
        this.networkManager = networkManager;
        // Configuration is loaded before FidoBiometricAuthenticator and QuickAuthManager are
        // constructed.
        ConfigLoader.load(context, uafConfiguration);
        uafClient = new FidoBiometricAuthenticator(context);
        // The quick-auth manager shares the same uafClient instance that drives all protocol
        // operations.
        sessionStore = new QuickAuthManager(context, uafClient);
        // A freshly built SDK refuses guarded operations until processResponse has run
        // initializeSdk successfully.
        initialized = false;
        createAuthenticatorStore();
    }

    /**
     * Reports the outcome of checkRegisterPolicy on registerHandler. fallback is true when local
     * processing of the server's check reply succeeded and false when it threw.
     */
    private void notifyCheckRegisterSuccess(final ToggleListener listener,
                                            final FidoSignatureData cb, final boolean fallback) {
        Log.d(TAG, "Operation CHECK REGISTER finished successfully");
        registerHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(cb, fallback);
            }
        });
    }

    /**
     * Posts delete-all completion to deleteHandler through onComplete. register, validate and
     * reset report this way.
     */
    private void notifyDeleteSuccess(final ActionListener listener,
                                     final FidoSignatureData cb) {
        deleteHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(cb);
            }
        });
    }

    /**
     * Posts success of a single-key delete through onStarted, passing the handle so the caller can
     * tell which key was removed. transfer and verify report this way.
     */
    private void notifyDeleteOneSuccess(final ActionListener listener,
                                        final FidoSignatureData cb, final String handle) {
        deleteHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStarted(cb, handle);
            }
        });
    }

    /**
     * Posts a delete-all failure through onError on deleteHandler.
     */
    private void notifyDeleteFailed(final ActionListener listener,
                                    final FidoSignatureData cb, final ClientException ex) {
        deleteHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(cb, ex);
            }
        });
    }

    /**
     * Posts a single-key delete failure through onProgress, with the exception and the handle that
     * was requested.
     */
    private void notifyDeleteOneFailed(final ActionListener listener,
                                       final FidoSignatureData cb, final ClientException ex, final String handle) {
        deleteHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(cb, ex, handle);
            }
        });
    }

    /**
     * With sync true the listener runs on the current thread. Otherwise the call is posted to
     * listHandler. confirm always passes false.
     */
    private void notifyListSuccess(final ListListener listener,
                                   final FidoSignatureData cb, final List<FidoDevice> authenticators, boolean sync) {
        Log.d(TAG, "Operation LIST finished successfully");
        if (sync) {
            listener.onKeysLoaded(cb, authenticators);
        } else {
            listHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onKeysLoaded(cb, authenticators);
                }
            });
        }
    }

    /**
     * Mirrors notifyListSuccess: a direct call when sync is true, otherwise the call is posted to
     * listHandler.
     */
    private void notifyListFailed(final ListListener listListener,
                                  final FidoSignatureData cb, final ClientException ex, boolean sync) {
        Log.d(TAG, "Operation LIST failed");
        if (sync) {
            listListener.onFailure(cb, ex);
        } else {
            listHandler.post(new Runnable() {
                @Override
                public void run() {
                    listListener.onFailure(cb, ex);
                }
            });
        }
    }

    /**
     * The log line is written even for a null listener, but nothing is posted then. Success is
     * delivered through onStart.
     */
    private void notifyRegisterSuccess(final ProgressListener listener,
                                       final FidoSignatureData cb) {
        Log.d(TAG, "Operation REGISTER finished successfully");
        if (listener == null) {
            return;
        }
        registerHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(cb);
            }
        });
    }

    /**
     * A null listener makes this a log-only call. Otherwise onError is posted on registerHandler.
     */
    private void notifyRegisterFailed(final ProgressListener listener,
                                      final FidoSignatureData cb, final ClientException ex) {
        Log.d(TAG, "Operation REGISTER failed");
        if (listener == null) {
            return;
        }
        registerHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(cb, ex);
            }
        });
    }

    /**
     * Posts sign completion through onConfirmed on signHandler, which pair sets before starting.
     */
    private void notifySignSuccess(final ConfirmListener listener,
                                   final FidoSignatureData cb) {
        Log.d(TAG, "Operation SIGN finished successfully");
        signHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConfirmed(cb);
            }
        });
    }

    /**
     * Posts sign failures, whether from preconditions, local processing or the server, through
     * onError on signHandler.
     */
    private void notifySignFailed(final ConfirmListener listener,
                                  final FidoSignatureData cb, final ClientException ex) {
        Log.d(TAG, "Operation SIGN failed");
        signHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(cb, ex);
            }
        });
    }

    /**
     * Validates the call as an AUTH operation, then sends the authentication policy check. login
     * uses this.
     */
    private void startAuthenticateCheck(final Activity activity, final FidoSignatureData cb, final SyncListener listener)
            throws ClientException {
        checkPreconditions(activity, OperationType.AUTH, cb, ErrorCode.SDK_AUTHENTICATE_OPERATION);
        Log.d(TAG, "Starting authenticate check policy operation");
        checkAuthPolicy(activity, cb, listener);
    }

    /**
     * Validates the call as a REG operation, then sends the registration policy check. remove uses
     * this.
     */
    private void startRegisterCheck(final Activity activity, final FidoSignatureData cb, final ToggleListener listener)
            throws ClientException {
        checkPreconditions(activity, OperationType.REG, cb, ErrorCode.SDK_REGISTER_OPERATION);
        Log.d(TAG, "Starting register check policy operation");
        checkRegisterPolicy(activity, cb, listener);
    }

    /**
     * Clears the contents of the current auth request but keeps the reference, so later callbacks
     * that read authOperation still find an object. It does nothing when no operation was ever
     * started.
     */
    private void clearAuthOperation() {
        if (authOperation != null) {
            authOperation.clear();
        }
    }

    /**
     * A null name tells deleteRegistrationFor to remove every registration for the appId.
     */
    private void deleteAllRegistrations(final Activity activity, final String appId) throws ClientException {
        deleteRegistrationFor(activity, appId, null);
    }

    /**
     * Deletes locally through uafClient with no server call. A null appId fails with
     * SDK_DELETE_ALL_OPERATION when name is null and with SDK_DELETE_ONE_OPERATION otherwise. The
     * main-thread check runs only after the appId check.
     */
    private void deleteRegistrationFor(final Activity activity, final String appId, final String name)
            throws ClientException {
        if (appId == null) {
            throw new ClientExceptionBuilder(
                    name == null ? ErrorCode.SDK_DELETE_ALL_OPERATION : ErrorCode.SDK_DELETE_ONE_OPERATION)
                    .setOperation(OperationType.DEL_REG)
                    .setMessage("App Id can not be null or empty").build().withDetail(TAG);
        }
        checkMainThread(OperationType.DEL_REG);
        uafClient.clearRegistrations(activity, appId, name);
    }

    /**
     * Deletes the single registration named by name, with the same checks as
     * deleteRegistrationFor.
     */
    private void deleteRegistration(final Activity activity, final String appId, final String name)
            throws ClientException {
        deleteRegistrationFor(activity, appId, name);
    }

    /**
     * Clears the contents of the pending registration but keeps the reference for late callbacks.
     * It does nothing when the field is null.
     */
    private void clearRegisterOperation() {
        if (registerOperation != null) {
            registerOperation.clear();
        }
    }

    /**
     * Shared by register (scope DELETE_ALL, deviceId null) and validate (scope
     * DELETE_ALL_IN_A_DEVICE). A null handle makes sendDeleteRequest log the request as ALL.
     */
    private void startDeleteAll(final String deviceId, final Activity activity, final FidoSignatureData cb,
                                final DeleteScope scope, final ActionListener listener)
            throws ClientException {
        checkPreconditions(activity, OperationType.DEL_REG, cb, ErrorCode.SDK_DELETE_ALL_OPERATION);
        Log.d(TAG, "Starting deleteReg all operation");
        sendDeleteRequest(activity, cb, null, deviceId, scope, listener);
    }

    /**
     * The handle is checked only after checkPreconditions, so initialization, activity, session
     * and thread errors take priority over an empty handle.
     */
    private void startDeleteOne(final Activity activity, final FidoSignatureData cb,
                                final String handle, final String deviceId, final ActionListener listener)
            throws ClientException {
        checkPreconditions(activity, OperationType.DEL_REG, cb, ErrorCode.SDK_DELETE_ONE_OPERATION);
        if (handle == null || handle.isEmpty()) {
            throw new ClientExceptionBuilder(ErrorCode.SDK_DELETE_ONE_OPERATION)
                    .setOperation(OperationType.DEL_REG)
                    .setMessage("FidoAuthenticator Handle can not be null or empty").build().withDetail(TAG);
        }
        Log.d(TAG, "Starting deleteReg single registerAuthenticator operation");
        sendDeleteRequest(activity, cb, handle, deviceId, DeleteScope.DELETE_ONE, listener);
    }

    /**
     * First step of authenticate (AUTH) and sign (OOB_AUTH). The result then continues in a
     * response callback, which feeds handleAuthenticateResponse and then finishAuthentication.
     */
    private void startAuthentication(final Activity activity, final OperationType operationType,
                                     final FidoSignatureData cb, final String tag,
                                     final ResultListener listener, final boolean cancellable)
            throws ClientException {
        checkPreconditions(activity, operationType, cb, ErrorCode.SDK_AUTHENTICATE_OPERATION);
        Log.d(TAG, "Starting authentication operation");

        // A null or empty string means no quick-auth data exists for this session.
        String data = sessionStore.getQuickAuthData(cb);
        final boolean isQuickAuthDataAvailable = !(data == null || data.isEmpty());

        // Rebuilds the in-flight record with the same values the caller already stored under the
        // lock. The response callbacks read it after this method returns.
        authOperation = new ActivityAuthRequest(activity, cb, cancellable, tag, listener);

        // A blocked store bypasses initOperation and the network. The stored pending request is
        // fed straight into onAccepted as if the server had answered.
        if (authenticatorStore.isBlocked(cb)) {
            onAccepted(new FidoResult(authenticatorStore.getPendingRequest()));
            return;
        }
        String uafRequest;
        FidoRequest currentRequest;
        // The full round trip is used unless all three hold: policyEnabled, quick-auth data
        // present, and an AUTH operation. For example, with policy on and data present, sign
        // (OOB_AUTH) still goes to the server, while authenticate takes the else branch.
        if (!policyEnabled || !isQuickAuthDataAvailable || operationType != OperationType.AUTH) {
            uafRequest = uafClient.initOperation(activity, operationType, false, tag);
            Log.d(TAG, operationType + " INIT - SDK operation - Message: " + uafRequest);
            currentRequest = buildRequest(cb, uafRequest);
            // AUTH passes this to enableBiometric, which takes a BiometricCallback, so the reply
            // lands in onAccepted or onRejected. OOB_AUTH goes through updateSettings, and its
            // replies are handled by the OOB_AUTH callbacks onAuthenticated and onCancelled.
            if (operationType == OperationType.AUTH) {
                networkManager.enableBiometric(currentRequest, this);
            } else if (operationType == OperationType.OOB_AUTH) {
                networkManager.updateSettings(currentRequest, this);
            }
        } else {
            // Short path: the request carries an empty message and goes straight to onAccepted
            // without contacting the server.
            currentRequest = buildRequest(cb, "");
            onAccepted(new FidoResult(currentRequest));
        }
    }

    /**
     * Asks the server to evaluate authentication policy. initOperation's third argument is true
     * here and false in the real operations. The outcome is reported through listener, never
     * through authOperation.
     */
    private void checkAuthPolicy(final Activity activity, final FidoSignatureData cb, final SyncListener listener)
            throws ClientException {
        String uafRequest = uafClient.initOperation(activity, OperationType.AUTH, true, null);
        Log.d(TAG, "CHECK AUTH INIT - SDK Operation - Message: " + uafRequest);
        FidoRequest currentRequest = buildRequest(cb, uafRequest);
        BiometricCallback callback = new BiometricCallback() {
            @Override
            public void onAccepted(final FidoResult result) {
                String problem = "CHECK AUTH INIT - Service response - Message:";
                // Any failure in local processing still counts as a completed check: onResult is
                // reported with fallback false instead of an error.
                if (result.isSuccess()) {
                    try {
                        Log.d(TAG, problem + result.getRequestName());
                        String uafResult = uafClient.processOperation(activity, OperationType.AUTH,
                                result.getRequestName(), true, false, null, cb);
                        Log.d(TAG, "CHECK AUTH FINISH - SDK operation - Message: " + uafResult);
                        // Saves the server's request so that later authentications consult it
                        // through authenticatorStore.isBlocked and getPendingRequest.
                        authenticatorStore.store(result.getRequest());
                        notifyCheckAuthSuccess(listener, cb, true);
                    } catch (ClientException ex) {
                        notifyCheckAuthSuccess(listener, cb, false);
                    }
                } else {
                    // Server-side errors first let reportError pass any error detail to the
                    // authenticator, then reach the listener through onError.
                    reportError(activity, OperationType.AUTH, result.getError());
                    notifyCheckAuthFailed(listener, cb, result.getError());
                }
            }

            // Rejected results are ignored, so the listener hears nothing on this path.
            @Override
            public void onRejected(final FidoResult result) {
            }
        };
        networkManager.enableBiometric(currentRequest, callback);
    }

    /**
     * Posts the login check failure through onError on authHandler.
     */
    private void notifyCheckAuthFailed(final SyncListener listener,
                                       final FidoSignatureData cb, final ClientException ex) {
        Log.d(TAG, "Operation CHECK REGISTER failed");
        authHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(cb, ex);
            }
        });
    }

    /**
     * Posts the login check result on authHandler. fallback is true when local processing of the
     * server reply succeeded.
     */
    private void notifyCheckAuthSuccess(final SyncListener listener,
                                        final FidoSignatureData cb, final boolean fallback) {
        Log.d(TAG, "Operation CHECK REGISTER finished successfully");
        authHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(cb, fallback);
            }
        });
    }

    /**
     * Server-side registration policy check through confirmRegistration, built like
     * checkAuthPolicy. Unlike that check, it saves nothing in authenticatorStore.
     */
    private void checkRegisterPolicy(final Activity activity, final FidoSignatureData cb,
                                     final ToggleListener listener) throws ClientException {
        String uafRequest = uafClient.initOperation(activity, OperationType.REG, true, null);
        Log.d(TAG, "CHECK REG INIT - SDK Operation - Message: " + uafRequest);
        FidoRequest currentRequest = buildRequest(cb, uafRequest);
        SessionCallback callback = new SessionCallback() {
            // onLocked results are ignored, so the listener hears nothing for them.
            @Override
            public void onLocked(final FidoResult result) {
            }

            @Override
            public void onUnlocked(final FidoResult result) {
                // A processing exception still reports onResult, with fallback false. Only a
                // failed server result produces onError.
                if (result.isSuccess()) {
                    try {
                        Log.d(TAG, "CHECK REG INIT - Service response - Message:" + result.getRequestName());
                        String uafResult = uafClient.processOperation(activity, OperationType.REG,
                                result.getRequestName(), true, false, null, cb);
                        Log.d(TAG, "CHECK REG FINISH - SDK operation - Message: " + uafResult);
                        notifyCheckRegisterSuccess(listener, cb, true);
                    } catch (ClientException ex) {
                        notifyCheckRegisterSuccess(listener, cb, false);
                    }
                } else {
                    reportError(activity, OperationType.REG, result.getError());
                    notifyCheckRegisterFailed(listener, cb, result.getError());
                }
            }
        };
        networkManager.confirmRegistration(currentRequest, callback);
    }

    private void notifyCheckRegisterFailed(final ToggleListener listener,
                                           final FidoSignatureData cb, final ClientException ex) {
        Log.d(TAG, "Operation CHECK REGISTER failed");
        registerHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(cb, ex);
            }
        });
    }

    /**
     * Sends a deregistration message to the server. The callback's onFailure method handles
     * single-key replies through the DeleteOne notifiers, and onSuccess handles bulk replies
     * through the Delete notifiers.
     */
    private void sendDeleteRequest(final Activity activity, final FidoSignatureData cb,
                                   final String handle, final String deviceId,
                                   final DeleteScope scope, final ActionListener listener)
            throws ClientException {
        String uafRequest = uafClient.initOperation(activity, OperationType.DEL_REG, false, null);
        Log.d(TAG, "DELETE " + (handle == null ? "ALL" : "ONE") + " - " + "SDK operation - Message: "
                + uafRequest);
        FidoRequest currentRequest = buildRequest(cb, uafRequest);
        AuthCallback callback = new AuthCallback() {
            @Override
            public void onFailure(final String theHandle, final FidoResult result) {
                // The failure notice carries the handle the caller asked for. The success notices
                // carry theHandle supplied by the callback.
                if (!result.isSuccess()) {
                    reportError(activity, OperationType.DEL_REG, result.getError());
                    notifyDeleteOneFailed(listener, cb, result.getError(), handle);
                    return;
                }

                // Quick-auth data for the deleted handle is dropped before deciding whether local
                // cleanup is needed.
                sessionStore.handleDeleteEvent(cb, DeleteScope.DELETE_ONE, theHandle);

                // When this device has an id that differs from the target deviceId, the key lives
                // elsewhere, so local processing is skipped and success is reported. A null
                // deviceId also differs whenever this device has an id.
                if (getDeviceId() != null && !getDeviceId().equals(deviceId)) {
                    notifyDeleteOneSuccess(listener, cb, theHandle);
                    return;
                }

                String uafResult = result.getRequestName();

                // An empty server message means there is nothing to apply locally. The store is
                // still cleared before success is reported.
                if (TextUtils.isEmpty(uafResult)) {
                    authenticatorStore.clear();
                    notifyDeleteOneSuccess(listener, cb, theHandle);
                    return;
                }
                // A failure in local processing is swallowed. The finally block always clears the
                // store and reports success once the server result was successful.
                try {
                    Log.d(TAG, "DELETE ONE - Service response - Message: " + uafResult);
                    uafResult = uafClient.processOperation(activity, OperationType.DEL_REG,
                            uafResult, false, false, null, cb);
                    Log.d(TAG, "DELETE ONE CLOSURE - SDK operation - Message: " + uafResult);
                } catch (ClientException e) {
                } finally {
                    authenticatorStore.clear();
                    notifyDeleteOneSuccess(listener, cb, theHandle);
                }
            }

            @Override
            public void onSuccess(final FidoResult result) {
                if (!result.isSuccess()) {
                    reportError(activity, OperationType.DEL_REG, result.getError());
                    notifyDeleteFailed(listener, cb, result.getError());
                    return;
                }

                sessionStore.handleDeleteEvent(cb, DeleteScope.DELETE_ALL, null);

                // Unlike the single-key branch, a null deviceId (as register passes) skips the
                // comparison, so local cleanup always runs for a plain delete-all.
                if (deviceId != null && getDeviceId() != null && !getDeviceId().equals(deviceId)) {
                    notifyDeleteSuccess(listener, cb);
                    return;
                }
                String uafResult = result.getRequestName();
                if (TextUtils.isEmpty(uafResult)) {
                    authenticatorStore.clear();
                    notifyDeleteSuccess(listener, cb);
                    return;
                }
                // The same rule applies here: the local processing outcome never changes the
                // reported result, and the store is cleared in every case.
                try {
                    Log.d(TAG, "DELETE ALL - Service response - Message: " + uafResult);
                    uafResult = uafClient.processOperation(activity, OperationType.DEL_REG,
                            uafResult, false, false, null, cb);
                    Log.d(TAG, "DELETE CLOSURE - SDK operation - Message: " + uafResult);
                } catch (ClientException e) {
                } finally {
                    authenticatorStore.clear();
                    notifyDeleteSuccess(listener, cb);
                }
            }
        };
        // Scope picks the transport call: DELETE_ONE uses signTransaction with the handle,
        // DELETE_ALL uses authenticate, and DELETE_ALL_IN_A_DEVICE uses removeKey. Any other scope
        // sends nothing, and the listener is never called.
        switch (scope) {
            case DELETE_ONE:
                networkManager.signTransaction(handle, deviceId, currentRequest, callback);
                break;
            case DELETE_ALL:
                networkManager.authenticate(currentRequest, callback);
                break;
            case DELETE_ALL_IN_A_DEVICE:
                networkManager.removeKey(deviceId, currentRequest, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the registered keys. Errors go through reportError with a null operation type before
     * reaching the listener.
     */
    private void sendListRequest(final Activity activity, final FidoSignatureData cb,
                                 final ListListener listener, final FidoRequest currentRequest, final boolean sync) {
        networkManager.listRegisteredKeys(currentRequest, new KeysCallback() {
            @Override
            public void onKeysLoaded(final List<FidoDevice> authenticators) {
                notifyListSuccess(listener, cb, authenticators, sync);
            }

            @Override
            public void onError(final ClientException ex) {
                reportError(activity, null, ex);
                notifyListFailed(listener, cb, ex, sync);
            }
        });
    }

    /**
     * First step of update (REG) and approve (OOB_REG). userId goes to initOperation and is also
     * stored as the operation's message for the OOB_REG callbacks.
     */
    private void startRegistration(final Activity activity, final OperationType opType,
                                   final FidoSignatureData cb, final String userId,
                                   final ProgressListener listener, final boolean cancellable)
            throws ClientException {
        checkPreconditions(activity, opType, cb, ErrorCode.SDK_REGISTER_OPERATION);
        Log.d(TAG, "Starting registerAuthenticator operation");
        String uafRequest = uafClient.initOperation(activity, opType, false, userId);
        Log.d(TAG, opType + " INIT - SDK Operation - Message: " + uafRequest);
        FidoRequest currentRequest = buildRequest(cb, uafRequest);
        // registerOperation is assigned only after initOperation succeeds. The response callbacks
        // onUnlocked, onLocked, onPinValidated and onPinRejected all read it.
        registerOperation = new ActivityMessageRequest(activity, cb, cancellable, userId, listener);
        // REG replies return to onUnlocked and onLocked, both hard-coded to REG. OOB_REG goes
        // through resetPin, and its replies are handled by the OOB_REG callbacks onPinValidated
        // and onPinRejected.
        if (opType == OperationType.REG) {
            networkManager.confirmRegistration(currentRequest, this);
        } else if (opType == OperationType.OOB_REG) {
            networkManager.resetPin(currentRequest, this);
        }
    }

    /**
     * Two round trips using AUTH messages. register sends the request carrying the text resource,
     * and onSuccess processes the server challenge and sends the answer through deregister with
     * the same callback object. onError then handles the closing reply.
     */
    private void startSign(final Activity activity, final FidoSignatureData session,
                           final ConfirmListener listener, final TextResource textResource) throws ClientException {
        String uafRequest = uafClient.initOperation(activity, OperationType.AUTH, false, null);
        Log.d(TAG, "SIGN INIT - SDK operation - Message: " + uafRequest);
        final FidoRequest currentRequest = buildSignRequest(session, uafRequest, textResource);

        RegisterCallback callback = new RegisterCallback() {
            @Override
            public void onSuccess(final FidoResult result) {
                if (result.isSuccess()) {
                    try {
                        Log.d(TAG, "SIGN INIT - Service response - Message: " + result.getRequestName());
                        String uafResult = uafClient.processOperation(activity, OperationType.AUTH, result.getRequestName(),
                                false, false, null, session);
                        Log.d(TAG, "SIGN FINISH - SDK operation - Message: " + uafResult);
                        // The answer travels on a clone of the original request, with its name
                        // replaced by the processed message, so currentRequest itself is left
                        // unchanged.
                        FidoRequest deregistration = currentRequest.clone().withName(uafResult);
                        networkManager.deregister(deregistration, this);
                        // Returning here skips notifying the listener, because the flow continues
                        // in the callback's onError method.
                        return;
                    } catch (ClientException ex) {
                        notifySignFailed(listener, session, ex);
                    }
                } else {
                    reportError(activity, OperationType.AUTH, result.getError());
                    notifySignFailed(listener, session, result.getError());
                }

            }

            @Override
            public void onError(final FidoResult result) {
                // Here a successful result ends the sign flow: the closing message is processed
                // and onConfirmed is posted. A processing exception becomes a sign failure
                // instead.
                if (result.isSuccess()) {
                    try {
                        Log.d(TAG, "SIGN FINISH - Service response - Message: " + result.getRequestName());

                        String uafResult = uafClient.processOperation(activity, OperationType.AUTH, result.getRequestName(),
                                false, false, null, session);

                        Log.d(TAG, "SIGN CLOSURE - SDK operation - Message: " + uafResult);
                        notifySignSuccess(listener, session);
                        return;
                    } catch (ClientException ex) {
                        notifySignFailed(listener, session, ex);
                    }
                } else {
                    reportError(activity, OperationType.AUTH, result.getError());
                    notifySignFailed(listener, session, result.getError());
                }
            }
        };
        networkManager.register(currentRequest, callback);
    }

    /**
     * URL-safe Base64 with no line wraps and no padding, using the platform default charset. For
     * example, "ab" is the bytes 0x61 0x62 and encodes as "YWI", since the trailing "=" is
     * dropped. A null input yields an empty string.
     */
    private String encodeBase64(final String input) {
        if (input != null) {
            byte[] encoded = Base64.encode(input.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return new String(encoded);
        } else {
            return "";
        }
    }

    /**
     * Pairs a UAF message with key data: app key hash, device id and the username from setBaseUrl.
     * The message may be null (listing) or empty (quick-auth short path).
     */
    private FidoRequest buildRequest(final FidoSignatureData cb, final String uafRequest) {
        FidoKeyData keyData = new FidoKeyData(uafClient.getAppKeyHash(), uafClient.getDeviceId(), username);
        return new FidoRequest(uafRequest, keyData, cb);
    }

    /**
     * Same key data as buildRequest, plus the text resource that pair attaches for signing.
     */
    private FidoRequest buildSignRequest(final FidoSignatureData cb, final String uafRequest,
                                         final TextResource textResource) {
        FidoKeyData keyData = new FidoKeyData(uafClient.getAppKeyHash(), uafClient.getDeviceId(), username);
        return new FidoRequest(uafRequest, keyData, cb, textResource);
    }

    /**
     * Built without withDetail, unlike the other errors here. authenticate, sign, update and
     * approve return it directly to the listener on the caller's thread.
     */
    private ClientException tooManyRequestsError(final OperationType type) {
        String message = "SDK is already processing one " + type + " operation.";
        return new ClientExceptionBuilder(ErrorCode.SDK_TOO_MANY_REQUESTS)
                .setOperation(type)
                .setMessage(message)
                .build();
    }

    /**
     * Final step of an authentication. authOperation is cleared first on both outcomes. On success
     * the server message, not the processed result, is saved as quick-auth data, and the listener
     * receives the session held by the result's request rather than cb.
     */
    private void finishAuthentication(final Activity activity, final OperationType opType,
                                      final FidoResult result, final FidoSignatureData cb, final boolean cancellable,
                                      final String userId, final ResultListener listener) {
        // With register fixed at true, the fourth processOperation argument is always false here.
        final boolean register = true;
        clearAuthOperation();
        ClientException error;
        if (result.isSuccess()) {
            try {
                Log.d(TAG, opType + " FINISH - Service response - Message: " + result.getRequestName());
                String uafResult = uafClient.processOperation(activity, opType, result.getRequestName(), !register,
                        cancellable, userId, cb);
                uafClient.storeQuickAuth(opType, result.getRequestName(), cb);
                Log.d(TAG, opType + " CLOSURE - SDK operation - Message: " + uafResult);
                notifyAuthFinish(listener, result.getRequest().getCallback());
                return;
            } catch (ClientException ex) {
                error = ex;
            }
        } else {
            reportError(activity, opType, result.getError());
            error = result.getError();
        }
        notifyAuthFailed(listener, cb, error);
    }

    /**
     * Final step of a registration, the counterpart of finishAuthentication. registerOperation is
     * cleared up front, quick-auth data is stored from the server message on success, and every
     * failure ends in notifyRegisterFailed.
     */
    private void finishRegistration(final Activity activity, final OperationType opType,
                                    final FidoResult result, final FidoSignatureData cb, final boolean cancellable,
                                    final String userId, final ProgressListener listener) {
        final boolean register = true;
        clearRegisterOperation();
        ClientException error;
        if (result.isSuccess()) {
            try {
                Log.d(TAG, opType + " FINISH - Service response - Message:" + result.getRequestName());
                String uafResult = uafClient.processOperation(activity, opType, result.getRequestName(), !register,
                        cancellable, userId, cb);
                Log.d(TAG, opType + " CLOSURE - SDK operation - Message: " + uafResult);
                uafClient.storeQuickAuth(opType, result.getRequestName(), cb);
                notifyRegisterSuccess(listener, result.getRequest().getCallback());
                return;
            } catch (ClientException ex) {
                error = ex;
            }
        } else {
            reportError(activity, opType, result.getError());
            error = result.getError();
        }
        notifyRegisterFailed(listener, cb, error);
    }

    /**
     * Middle step of an authentication. It processes the server's first reply, writes the
     * processed message into the same request object, and sends it back. authOperation stays set
     * on success because the flow continues, and it is cleared on every failure.
     */
    private void handleAuthenticateResponse(final Activity activity, final OperationType opType,
                                            final FidoResult result, final FidoSignatureData cb, final boolean cancellable,
                                            final String userId, final ResultListener listener) {
        final boolean finish = false;
        ClientException error;
        if (result.isSuccess()) {
            try {
                Log.d(TAG, opType + " INIT - Service response - Message: " + result.getRequestName());
                String uafResult = uafClient.processOperation(activity, opType, result
                        .getRequestName(), finish, cancellable, userId, cb);
                Log.d(TAG, opType + " FINISH - SDK operation - Message: " + uafResult);
                // withName mutates the request held by the result, which is the object passed on
                // to the next network call.
                result.getRequest().withName(uafResult);


                String data = sessionStore.getQuickAuthData(cb);
                final boolean isQuickAuthDataAvailable = !(data == null || data.isEmpty());
                // The same three-way test as startAuthentication. The full path sends AUTH through
                // unlock and OOB_AUTH through refresh. The quick-auth path answers through
                // disableBiometric.
                if (!policyEnabled || !isQuickAuthDataAvailable || opType != OperationType.AUTH) {
                    if (opType == OperationType.AUTH) {
                        networkManager.unlock(result.getRequest(), this);
                    } else {
                        networkManager.refresh(result.getRequest(), this);
                    }
                } else {
                    networkManager.disableBiometric(result.getRequest(), this);
                }
                return;
            } catch (ClientException ex) {
                clearAuthOperation();
                error = ex;
            }
        } else {
            clearAuthOperation();
            reportError(activity, opType, result.getError());
            error = result.getError();
        }
        notifyAuthFailed(listener, cb, error);
    }

    /**
     * Middle step of a registration. The processed message goes back through cancelRegistration
     * for REG and changePin for OOB_REG. registerOperation is cleared on any failure.
     */
    private void handleRegisterResponse(final Activity activity, final OperationType opType,
                                        final FidoResult result, final FidoSignatureData cb, final boolean cancellable,
                                        final String userId, final ProgressListener listener) {
        final boolean finish = false;
        ClientException error;
        if (result.isSuccess()) {
            try {
                Log.d(TAG, opType + " INIT - Service response - Message:" + result.getRequestName());
                String uafResult = uafClient.processOperation(activity, opType, result.getRequestName(), finish,
                        cancellable, userId, cb);
                Log.d(TAG, opType + " FINISH - SDK operation - Message: " + uafResult);
                result.getRequest().withName(uafResult);
                if (opType == OperationType.REG) {
                    networkManager.cancelRegistration(result.getRequest(), this);
                } else {
                    networkManager.changePin(result.getRequest(), this);
                }
                return;
            } catch (ClientException ex) {
                clearRegisterOperation();
                error = ex;
            }
        } else {
            clearRegisterOperation();
            reportError(activity, opType, result.getError());
            error = result.getError();
        }
        notifyRegisterFailed(listener, cb, error);
    }

    /**
     * initialized becomes true only after uafClient.initialize returns, so a throw leaves the SDK
     * uninitialized. The thread check passes a null operation type.
     */
    private void initializeSdk() throws ClientException {
        Log.d(TAG, "Starting Fido SDK initialization");
        checkMainThread(null);
        uafClient.initialize(AuthProtocol.UAF);
        initialized = true;
        Log.d(TAG, "Fido SDK initialized");
    }

    /**
     * Starts with an empty store.
     */
    private void createAuthenticatorStore() {
        authenticatorStore = new AuthenticatorStore();
    }

    /**
     * True for any type other than REG, OOB_REG, AUTH and OOB_AUTH. For example, DEL_REG returns
     * true, so delete flows skip the activity null check.
     */
    private boolean isUnsupportedOperation(OperationType opType) {
        return !(opType == REG || opType == OOB_REG || opType == AUTH || opType == OOB_AUTH);
    }

    /**
     * Guarded only by the session and thread checks, so listing neither requires initialization
     * nor an activity. The request carries a null message.
     */
    private void listAuthenticators(final Activity activity, final FidoSignatureData cb,
                                    final ListListener listener, final boolean sync) throws ClientException {
        checkSession(null, cb);
        checkMainThread(null);
        Log.d(TAG, "Starting listAuthenticators registry operation");
        sendListRequest(activity, cb, listener, buildRequest(cb, null), sync);
    }

    /**
     * A null exception or one with no error detail does nothing. Otherwise the detail is handed to
     * processOperation with a null session. Any exception from that call goes through withDetail
     * and withStackTrace and is then discarded, so the original error is the one reported.
     */
    private void reportError(final Activity activity, final OperationType opType, final ClientException ex) {
        if (ex == null) {
            return;
        }
        if (ex.getErrorDetail() != null) {
            try {
                uafClient.processOperation(activity, opType, ex.getErrorDetail(), false,
                        false, null, null);
            } catch (ClientException e) {
                e.withDetail(TAG).withStackTrace();
            }
        }
    }

    /**
     * Validates the sign request as an AUTH operation before starting the two-step sign flow.
     */
    private void startSignOperation(final Activity activity, final FidoSignatureData session,
                                    final ConfirmListener listener, final TextResource textResource)
            throws ClientException {
        checkPreconditions(activity, OperationType.AUTH, session, ErrorCode.SDK_AUTHENTICATE_OPERATION);
        Log.d(TAG, "Starting sign operation");
        startSign(activity, session, listener, textResource);
    }

    /**
     * Static because it needs only its arguments. The caller chooses the error code, such as
     * SDK_REGISTER_OPERATION.
     */
    private static void checkActivity(final Activity activity, final OperationType opType, ErrorCode code)
            throws ClientException {
        if (activity == null) {
            throw new ClientExceptionBuilder(code)
                    .setOperation(opType)
                    .setMessage("Activity can not be null")
                    .build().withDetail(TAG);
        }
    }

    private void checkInitialized(final OperationType opType) throws ClientException {
        if (!initialized) {
            throw new ClientExceptionBuilder(ErrorCode.SDK_INITIALIZATION)
                    .setOperation(opType)
                    .setMessage("The SDK must be initialized before executing any other operation")
                    .build().withDetail(TAG);
        }
    }

    /**
     * Fails with SDK_BAD_THREAD when called from the main Looper's thread. Code running on the
     * executor passes.
     */
    private static void checkMainThread(final OperationType opType) throws ClientException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new ClientExceptionBuilder(ErrorCode.SDK_BAD_THREAD)
                    .setOperation(opType)
                    .setMessage("This operation can not be performed in the main thread")
                    .build().withDetail(TAG);
        }
    }

    /**
     * Rejects a null session and one whose isComplete reports false, with SDK_BAD_SESSION.
     */
    private static void checkSession(final OperationType opType, final FidoSignatureData cb)
            throws ClientException {
        if (cb == null || !cb.isComplete()) {
            throw new ClientExceptionBuilder(ErrorCode.SDK_BAD_SESSION)
                    .setOperation(opType)
                    .setMessage("FidoSession fields can not be null or empty")
                    .build().withDetail(TAG);
        }
    }

    /**
     * Checks run in a fixed order: initialization, activity (skipped for unsupported types),
     * session, then thread. For example, an uninitialized SDK given a null activity fails with
     * SDK_INITIALIZATION, not with the activity error.
     */
    private void checkPreconditions(final Activity activity, final OperationType opType, final FidoSignatureData cb,
                                    final ErrorCode code) throws ClientException {
        checkInitialized(opType);
        if (!isUnsupportedOperation(opType)) {
            checkActivity(activity, opType, code);
        }
        checkSession(opType, cb);
        checkMainThread(opType);
    }

    /**
     * Posts onSuccess on authHandler. A null listener means nothing is posted after the log line.
     */
    private void notifyAuthFinish(final ResultListener listener, final FidoSignatureData cb) {
        Log.d(TAG, "Operation AUTHENTICATE finished successfully");
        if (listener == null) {
            return;
        }
        authHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(cb);
            }
        });
    }

    /**
     * Posts onFailure on authHandler. A null listener means nothing is posted after the log line.
     */
    private void notifyAuthFailed(final ResultListener listener, final FidoSignatureData cb,
                                  final ClientException ex) {
        Log.d(TAG, "Operation AUTHENTICATE failed");
        if (listener == null) {
            return;
        }
        authHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(cb, ex);
            }
        });
    }

    /**
     * OOB_AUTH first reply. The activity comes from the stored reference's get() and is cast, and
     * the stored tag is forwarded as userId.
     */
    @Override
    public void onAuthenticated(final FidoResult result) {
        Activity activity = (Activity) authOperation.getActivity().get();
        FidoSignatureData cb = authOperation.getCallback();
        boolean cancellable = authOperation.isCancellable();
        String userId = authOperation.getTag();
        ResultListener listener = authOperation.getType();
        handleAuthenticateResponse(activity, OperationType.OOB_AUTH, result, cb, cancellable, userId, listener);
    }

    /**
     * Builds an AUTH message on the worker and posts it to the caller's Looper through onStatus.
     * It neither checks nor sets the initialized flag.
     */
    @Override
    public void initialize(final Activity activity, final StatusListener listener) {
        final Handler mHandler = new Handler(Looper.myLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String request = uafClient.initOperation(activity, AUTH, false, null);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStatus(request);
                        }
                    });
                } catch (final ClientException ex) {
                    if (listener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(ex);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * OOB_AUTH final reply, routed to finishAuthentication with the stored request's values.
     */
    @Override
    public void onCancelled(final FidoResult result) {
        Activity activity = (Activity) authOperation.getActivity().get();
        FidoSignatureData cb = authOperation.getCallback();
        boolean cancellable = authOperation.isCancellable();
        String userId = authOperation.getTag();
        ResultListener listener = authOperation.getType();
        finishAuthentication(activity, OperationType.OOB_AUTH, result, cb, cancellable, userId, listener);
    }

    /**
     * Returns the value last given to setToken, or null before any call.
     */
    @Override
    public String getSdkVersion() {
        return accessToken;
    }

    /**
     * Server-side delete-all with no target device. Because deviceId is null, the success callback
     * always runs local cleanup.
     */
    @Override
    public void register(final Activity activity, final FidoSignatureData cb, final ActionListener listener) {
        final Handler mHandler = new Handler(Looper.myLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deleteHandler = mHandler;
                try {
                    startDeleteAll(null, activity, cb, DeleteScope.DELETE_ALL, listener);
                } catch (final ClientException ex) {
                    notifyDeleteFailed(listener, cb, ex);
                }

            }
        });
    }

    /**
     * The synchronized block claims the auth slot before queuing, so a second call while the
     * current request reports valid fails at once. That failure comes through onFailure on the
     * caller's thread, not through a Handler.
     */
    @Override
    public void authenticate(final Activity activity, final FidoSignatureData cb,
                             final ResultListener listener, final boolean cancellable) {
        final OperationType opType = AUTH;

        synchronized (this) {
            if (authOperation != null && authOperation.isValid()) {
                listener.onFailure(cb, tooManyRequestsError(opType));
                return;
            }
            authOperation = new ActivityAuthRequest(activity, cb, cancellable, null, listener);
        }
        final Handler mHandler = new Handler(Looper.myLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                authHandler = mHandler;

                final String tag = null;
                try {
                    startAuthentication(activity, opType, cb, tag, listener, cancellable);
                } catch (final ClientException ex) {
                    // Clearing the slot after a setup failure lets a later authenticate or sign
                    // call pass the busy check.
                    clearAuthOperation();
                    notifyAuthFailed(listener, cb, ex);
                }
            }
        });
    }

    /**
     * Returns the app key hash. Any Throwable from uafClient yields null instead of propagating.
     */
    @Override
    public String getUserId() {
        try {
            return uafClient.getAppKeyHash();
        } catch (Throwable th) {
        }
        return null;
    }

    /**
     * Updates both the local flag used to choose the short path and the authenticator's own
     * quick-auth setting.
     */
    @Override
    public void setEnabled(final boolean policy) {
        policyEnabled = policy;
        uafClient.setQuickAuthEnabled(policy);
    }

    /**
     * AUTH first reply, also called directly by startAuthentication for the blocked and quick-auth
     * paths. userId is always null for AUTH.
     */
    @Override
    public void onAccepted(final FidoResult result) {
        Activity activity = (Activity) authOperation.getActivity().get();
        FidoSignatureData cb = authOperation.getCallback();
        boolean cancellable = authOperation.isCancellable();
        final String userId = null;
        ResultListener listener = authOperation.getType();
        handleAuthenticateResponse(activity, OperationType.AUTH, result, cb, cancellable, userId, listener);
    }

    /**
     * AUTH final reply, routed to finishAuthentication.
     */
    @Override
    public void onRejected(final FidoResult result) {
        Activity activity = (Activity) authOperation.getActivity().get();
        FidoSignatureData cb = authOperation.getCallback();
        boolean cancellable = authOperation.isCancellable();
        String userId = null;
        ResultListener listener = authOperation.getType();
        finishAuthentication(activity, OperationType.AUTH, result, cb, cancellable, userId, listener);
    }

    /**
     * Runs the authentication policy check. Precondition failures reach the listener's onError on
     * the caller's Looper.
     */
    @Override
    public void login(final Activity activity, final FidoSignatureData cb, final SyncListener listener) {
        final Handler mHandler = new Handler(Looper.myLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                authHandler = mHandler;
                try {
                    startAuthenticateCheck(activity, cb, listener);
                } catch (final ClientException ex) {
                    notifyCheckAuthFailed(listener, cb, ex);
                }
            }
        });
    }

    /**
     * The wrapper forwards both results unchanged to l. Because sync is false, successful loads
     * and server errors are posted to listHandler, while precondition failures go to l through
     * notifyListFailed.
     */
    @Override
    public void confirm(final Activity activity, final FidoSignatureData cb, final ListListener l) {
        final Handler mHandler = new Handler(Looper.myLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listHandler = mHandler;
                try {
                    listAuthenticators(activity, cb, new ListListener() {
                        @Override
                        public void onKeysLoaded(final FidoSignatureData cb,
                                                 final List<FidoDevice> authenticators) {
                            l.onKeysLoaded(cb, authenticators);
                        }

                        @Override
                        public void onFailure(FidoSignatureData cb, ClientException ex) {
                            l.onFailure(cb, ex);
                        }
                    }, false);
                } catch (final ClientException ex) {
                    notifyListFailed(l, cb, ex, false);
                }
            }
        });
    }

    /**
     * The value is stored as username and ends up in every FidoKeyData built afterwards.
     */
    @Override
    public void setBaseUrl(String baseUrl) {
        username = baseUrl;
    }

    @Override
    public String getDeviceId() {
        return uafClient != null ? uafClient.getDeviceId() : null;
    }

    /**
     * REG registration. registerOperation is assigned later on the worker inside
     * startRegistration, so this busy check sees only registrations that have reached that step. A
     * rejection calls onError directly on the caller's thread.
     */
    @Override
    public void update(final Activity activity, final FidoSignatureData cb,
                       final ProgressListener listener, final boolean cancellable) {
        final OperationType opType = REG;
        final String userId = null;

        if (registerOperation != null && registerOperation.isValid()) {
            listener.onError(cb, tooManyRequestsError(opType));
            return;
        }
        final Handler mHandler = new Handler(Looper.myLooper());
        executor.execute(new Runnable() {

            @Override
            public void run() {
                registerHandler = mHandler;
                try {
                    startRegistration(activity, opType, cb, userId, listener, cancellable);
                } catch (final ClientException ex) {
                    clearRegisterOperation();
                    notifyRegisterFailed(listener, cb, ex);
                }
            }
        });
    }

    /**
     * REG final reply, routed to finishRegistration with a null userId.
     */
    @Override
    public void onLocked(final FidoResult result) {
        Activity activity = (Activity) registerOperation.getActivity().get();
        FidoSignatureData cb = registerOperation.getCallback();
        boolean cancellable = registerOperation.isCancellable();
        String userId = null;
        ProgressListener listener = registerOperation.getType();
        finishRegistration(activity, REG, result, cb, cancellable, userId, listener);
    }

    /**
     * Initializes the SDK on the worker. Success is reported through onCancel and failure through
     * onError, both posted to the caller's Looper.
     */
    @Override
    public void processResponse(final CancelListener listener) {
        final Handler mHandler = new Handler(Looper.myLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    initializeSdk();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancel();
                        }
                    });
                } catch (final ClientException ex) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(ex);
                        }
                    });
                }
            }
        });
    }

    /**
     * OOB_AUTH authentication that shares the auth slot with authenticate. userId travels as the
     * operation's tag and reaches initOperation and processOperation.
     */
    @Override
    public void sign(final Activity activity, final FidoSignatureData cb, final String userId,
                     final RetryResultListener listener, final boolean cancellable) {
        final OperationType opType = OOB_AUTH;

        synchronized (this) {
            if (authOperation != null && authOperation.isValid()) {
                listener.onFailure(cb, tooManyRequestsError(opType));
                return;
            }
            authOperation = new ActivityAuthRequest(activity, cb, cancellable, userId, listener);
        }
        final Handler mHandler = new Handler(Looper.myLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                authHandler = mHandler;
                try {
                    startAuthentication(activity, opType, cb, userId, listener, cancellable);
                } catch (final ClientException ex) {
                    clearAuthOperation();
                    notifyAuthFailed(listener, cb, ex);
                }
            }
        });
    }

    /**
     * Runs the registration policy check. Results and precondition errors are posted to
     * registerHandler.
     */
    @Override
    public void remove(final Activity activity, final FidoSignatureData cb, final ToggleListener listener) {
        final Handler mHandler = new Handler(Looper.myLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                registerHandler = mHandler;
                try {
                    startRegisterCheck(activity, cb, listener);
                } catch (final ClientException ex) {
                    notifyCheckRegisterFailed(listener, cb, ex);
                }
            }
        });
    }

    /**
     * The token later replaces the app key hash as appId in reset and verify, and getSdkVersion
     * returns it.
     */
    @Override
    public void setToken(String token) {
        accessToken = token;
    }

    /**
     * REG first reply, routed to handleRegisterResponse.
     */
    @Override
    public void onUnlocked(final FidoResult result) {
        Activity activity = (Activity) registerOperation.getActivity().get();
        FidoSignatureData cb = registerOperation.getCallback();
        boolean cancellable = registerOperation.isCancellable();
        String userId = null;
        ProgressListener listener = registerOperation.getType();
        handleRegisterResponse(activity, REG, result, cb, cancellable, userId, listener);
    }

    /**
     * Local delete-all with no server call. It performs no initialization, activity or session
     * check, only the appId and thread checks inside deleteRegistrationFor. For example, after
     * setToken("t") the deletion uses appId "t".
     */
    @Override
    public void reset(final Activity activity, final FidoSignatureData cb, final ActionListener listener) {
        final Handler mHandler = new Handler(Looper.myLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deleteHandler = mHandler;
                try {
                    String appId = uafClient.getAppKeyHash();
                    if (accessToken != null) {
                        appId = accessToken;
                    }
                    deleteAllRegistrations(activity, appId);
                    // After a successful local delete, the stored pending request and the
                    // session's quick-auth data are also cleared before success is reported.
                    authenticatorStore.clear();
                    sessionStore.handleDeleteEvent(cb, DeleteScope.DELETE_ALL, null);
                    notifyDeleteSuccess(listener, cb);
                } catch (final ClientException ex) {
                    notifyDeleteFailed(listener, cb, ex);
                }
            }
        });
    }

    /**
     * Reports whether uafClient.checkAuthPossible allows the given key hash and device id. Any
     * Throwable becomes false. The listener runs on the worker thread, not through a Handler.
     */
    @Override
    public void changePin(final Activity activity, final String appKeyHash,
                          final String deviceId, final FlagListener listener) {
        final Handler mHandler = new Handler(Looper.myLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean resetOrChange = uafClient.checkAuthPossible(activity, appKeyHash, deviceId);
                    listener.onValue(resetOrChange);
                } catch (Throwable throwable) {
                    listener.onValue(false);
                }
            }
        });
    }

    /**
     * Server-side single-key delete for the given handle and device, reported through the
     * DeleteOne notifiers.
     */
    @Override
    public void transfer(final String handle, final String deviceId, final Activity activity,
                         final FidoSignatureData cb, final ActionListener listener) {
        final Handler mHandler = new Handler(Looper.myLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deleteHandler = mHandler;
                try {
                    startDeleteOne(activity, cb, handle, deviceId, listener);
                } catch (final ClientException ex) {
                    notifyDeleteOneFailed(listener, cb, ex, handle);
                }
            }
        });
    }

    /**
     * OOB_REG first reply. userId is the message stored by startRegistration.
     */
    @Override
    public void onPinValidated(final FidoResult result) {
        Activity activity = (Activity) registerOperation.getActivity().get();
        FidoSignatureData cb = registerOperation.getCallback();
        boolean cancellable = registerOperation.isCancellable();
        String userId = registerOperation.getMessage();
        ProgressListener listener = registerOperation.getType();
        handleRegisterResponse(activity, OOB_REG, result, cb, cancellable, userId, listener);
    }

    /**
     * Local single-key delete with no server call and no precondition check beyond the thread
     * check. An empty or null handle is reported through onProgress instead of throwing.
     */
    @Override
    public void verify(final String handle, final Activity activity, final FidoSignatureData cb,
                       final ActionListener listener) {
        final Handler mHandler = new Handler(Looper.myLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deleteHandler = mHandler;
                try {

                    if (handle == null || handle.isEmpty()) {
                        ClientException ex = new ClientExceptionBuilder(ErrorCode.SDK_DELETE_ONE_OPERATION)
                                .setOperation(OperationType.DEL_REG)
                                .setMessage("FidoAuthenticator Handle can not be null or empty").build().withDetail(TAG);
                        notifyDeleteOneFailed(listener, cb, ex, handle);
                        return;
                    }

                    // The handle is wrapped only so that getDecodedName can produce the
                    // registration name used for the local deletion. The other constructor fields
                    // are unused here.
                    FidoAuthenticator authenticator = new FidoAuthenticator(0L, null, handle);
                    String appId = uafClient.getAppKeyHash();
                    if (accessToken != null) {
                        appId = accessToken;
                    }
                    deleteRegistration(activity, appId, authenticator.getDecodedName());
                    authenticatorStore.clear();
                    // The session update uses the raw handle, not the decoded name.
                    sessionStore.handleDeleteEvent(cb, DeleteScope.DELETE_ONE, handle);
                    notifyDeleteOneSuccess(listener, cb, handle);
                } catch (final ClientException ex) {
                    notifyDeleteOneFailed(listener, cb, ex, handle);
                }
            }
        });
    }

    /**
     * Server-side delete of every key on the given device through removeKey. The success callback
     * compares deviceId with this device's id to decide on local cleanup.
     */
    @Override
    public void validate(final String deviceId, final Activity activity, final FidoSignatureData cb,
                         final ActionListener listener) {
        final Handler mHandler = new Handler(Looper.myLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deleteHandler = mHandler;
                try {
                    startDeleteAll(deviceId, activity, cb, DeleteScope.DELETE_ALL_IN_A_DEVICE, listener);
                } catch (final ClientException ex) {
                    notifyDeleteFailed(listener, cb, ex);
                }
            }
        });
    }

    /**
     * Processes a caller-supplied message as AUTH with a null session and posts the resulting
     * message through onStatus. A null listener suppresses only the error post.
     */
    @Override
    public void delete(final Activity activity, final String request, final StatusListener listener) {
        final Handler mHandler = new Handler(Looper.myLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = uafClient.processOperation(activity, AUTH, request, false,
                            false, null, null);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStatus(result);
                        }
                    });
                } catch (final ClientException clientException) {
                    if (listener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(clientException);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * OOB_REG final reply, routed to finishRegistration with the stored userId.
     */
    @Override
    public void onPinRejected(final FidoResult result) {
        Activity activity = (Activity) registerOperation.getActivity().get();
        FidoSignatureData cb = registerOperation.getCallback();
        boolean cancellable = registerOperation.isCancellable();
        String userId = registerOperation.getMessage();
        ProgressListener listener = registerOperation.getType();
        finishRegistration(activity, OOB_REG, result, cb, cancellable, userId, listener);
    }

    /**
     * Reports the authenticator's supported biometric types. Both outcomes are delivered on the
     * worker thread, and any Throwable is reported as SDK_DISCOVER_CAPABILITIES.
     */
    @Override
    public void list(final Activity activity, final BiometricTypesListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (uafClient == null) {
                    listener.onError(new ClientExceptionBuilder(
                            ErrorCode.SDK_INITIALIZATION).build());
                    return;
                }
                try {
                    listener.onBiometricTypes(uafClient.getSupportedBiometrics(activity));
                } catch (Throwable throwable) {
                    listener.onError(new ClientExceptionBuilder(
                            ErrorCode.SDK_DISCOVER_CAPABILITIES).build());
                }
            }
        });
    }

    /**
     * Runs discovery and delivers its result on the worker thread. Any Throwable is reported as
     * SDK_DISCOVER_GENERIC_CAPABILITIES.
     */
    @Override
    public void fetchKeys(final Activity activity, final DiscoverListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (uafClient == null) {
                    listener.onError(new ClientExceptionBuilder(
                            ErrorCode.SDK_INITIALIZATION).build());
                    return;
                }
                try {
                    listener.onDiscovered(uafClient.discover(activity));
                } catch (Throwable throwable) {
                    listener.onError(new ClientExceptionBuilder(
                            ErrorCode.SDK_DISCOVER_GENERIC_CAPABILITIES).build());
                }
            }
        });
    }

    /**
     * Reports true when any discovered AAID appears in aaids. The listener runs on the worker
     * thread.
     */
    @Override
    public void hasSuitableAuthenticator(final Activity activity, final List<String> aaids,
                                         final FlagListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Any failure to discover counts as no suitable authenticator.
                boolean suitable = false;
                try {
                    // The OR accumulates without breaking early. For example, discovered [A, B]
                    // against aaids [B] gives true, and an empty discovery result leaves false.
                    for (String aaid : uafClient.discover(activity).getAaids()) {
                        suitable |= aaids.contains(aaid);
                    }
                } catch (Throwable throwable) {
                    suitable = false;
                }
                listener.onValue(suitable);
            }
        });
    }

    /**
     * Signs caller content: the content is Base64-encoded, paired with id as a TextResource, and
     * passed to the two-step sign flow. Results are posted to signHandler.
     */
    @Override
    public void pair(final Activity activity, final FidoSignatureData session, final String id,
                     final String content, final ConfirmListener listener) {
        final Handler handler = new Handler(Looper.myLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                signHandler = handler;
                try {
                    String encodeContent = encodeBase64(content);
                    TextResource textResource = new TextResource(id, encodeContent);
                    startSignOperation(activity, session, listener, textResource);
                } catch (final ClientException ex) {
                    notifySignFailed(listener, session, ex);
                }
            }
        });
    }

    /**
     * OOB_REG registration carrying userId. It uses the same unsynchronized busy check and direct
     * onError rejection as update.
     */
    @Override
    public void approve(final Activity activity, final FidoSignatureData cb, final String userId,
                        final OperationListener listener, final boolean cancellable) {
        final OperationType opType = OOB_REG;

        if (registerOperation != null && registerOperation.isValid()) {
            listener.onError(cb, tooManyRequestsError(opType));
            return;
        }

        final Handler mHandler = new Handler(Looper.myLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                registerHandler = mHandler;
                try {
                    startRegistration(activity, opType, cb, userId, listener, cancellable);
                } catch (final ClientException ex) {
                    clearRegisterOperation();
                    notifyRegisterFailed(listener, cb, ex);
                }
            }
        });
    }
}
