package auth.fido;

import android.app.Activity;

import app.error4.ClientException;

import com.rensatec.sl.ar.android.secsdk.fido.model.DiscoverData;
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoDevice;
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoSignatureData;

import java.util.List;
import java.util.Set;

/**
 * FIDO SDK facade to assist inclusion of FIDO capabilities in targeting applications.
 */
public interface FidoSdk {

    /**
     * Receives the asynchronous outcome events of a FIDO initialization action.
     */
    interface StatusListener {

        /**
         * Broadcasts a status message.
         *
         * @param status A message indicating this process' execution status.
         */
        void onStatus(final String status);

        /**
         * Indicates an FIDO SDK failure.
         *
         * @param error The error that caused this particular program execution to end
         *              abruptly.
         */
        void onError(final ClientException error);
    }

    /**
     * Receives a variety of asynchronous outcome events from a general watching action.
     */
    interface ActionListener {
        /**
         * Some operational processing data is ready for consumption.
         *
         * @param context The context being either used for processing the action, or just
         *                delivered back.
         * @param data    A message that describes some details on this event notification.
         */
        void onStarted(final FidoSignatureData context, final String data);

        /**
         * Indicates an FIDO SDK failure.
         *
         * @param context The context being either used for processing the action, or just
         *                delivered back.
         * @param error   The error that caused this particular program execution to end
         *                abruptly.
         */
        void onError(final FidoSignatureData context, final ClientException error);

        /**
         * Some operational processing information is available to the caller.
         *
         * @param context The context being either used for processing the action, or just
         *                delivered back.
         * @param error   The reported error.
         * @param data    A message that describes some details on this event notification.
         */
        void onProgress(final FidoSignatureData context, final ClientException error,
                        final String data);

        /**
         * A particular operation has ended with success.
         *
         * @param context The context being either used for processing the action, or just
         *                delivered back.
         */
        void onComplete(final FidoSignatureData context);
    }

    /**
     * Receives the asynchronous outcome events of an action that delivers a boolean result.
     */
    interface SyncListener {
        /**
         * Some result is ready for consumption.
         *
         * @param context The context being either used for processing the action, or just
         *                delivered back.
         * @param data    The data that is ready to process.
         */
        void onResult(final FidoSignatureData context, final boolean data);

        /**
         * Indicates an FIDO SDK failure.
         *
         * @param context The context being either used for processing the action, or just
         *                delivered back.
         * @param error   The error that caused this particular program execution to end
         *                abruptly.
         */
        void onError(final FidoSignatureData context, final ClientException error);
    }

    /**
     * Receives a variety of asynchronous outcome events from a general watching lookup action.
     */
    interface ProgressListener {

        void onStart(final FidoSignatureData context);

        void onError(final FidoSignatureData context, final ClientException error);
    }

    interface ResultListener {

        /**
         * A particular lookup operation has completed.
         *
         * @param context The context being either used for processing the action, or just
         *                delivered back.
         */
        void onSuccess(final FidoSignatureData context);

        /**
         * An FIDO program failure.
         *
         * @param context The context being either used for processing the action, or just
         *                delivered back.
         * @param error   The error that caused this particular program execution to end
         *                abruptly.
         */
        void onFailure(final FidoSignatureData context, final ClientException error);
    }

    /**
     * A {@link ResultListener} used by the signing operation.
     */
    interface RetryResultListener extends ResultListener {

        /**
         * An FIDO program failure.
         *
         * @param context The context being either used for processing the action, or just
         *                delivered back.
         * @param error   The error that caused this particular program execution to end
         *                abruptly.
         */
        @Override
        void onFailure(final FidoSignatureData context, final ClientException error);
    }

    /**
     * Receives the asynchronous outcome events of an operation.
     */
    interface OperationListener extends ProgressListener {
    }

    /**
     * An {@link OperationListener} used by the approval operation.
     */
    interface RetryOperationListener extends OperationListener {

        /**
         * Same signature as the parent method; retry handling depends on the implementation.
         */
        @Override
        void onError(final FidoSignatureData context, final ClientException error);
    }

    /**
     * Receives the asynchronous outcome events of an action that delivers a boolean result.
     */
    interface ToggleListener {

        /**
         * Some result is ready for consumption.
         *
         * @param context The context being either used for processing the action, or just
         *                delivered back.
         * @param data    The result value.
         */
        void onResult(final FidoSignatureData context, final boolean data);

        /**
         * An FIDO program failure.
         *
         * @param context The context being either used for processing the action, or just
         *                delivered back.
         * @param error   The error that caused this particular program execution to end
         *                abruptly.
         */
        void onError(final FidoSignatureData context, final ClientException error);
    }

    /**
     * Receives a variety of asynchronous outcome events from a list loading operation.
     */
    interface ListListener {

        /**
         * The loading of a list of elements {@link FidoDevice} has finished.
         *
         * @param context The context being either used for processing the action, or just
         *                delivered back.
         * @param data    The chunk of data that was requested.
         */
        void onKeysLoaded(final FidoSignatureData context, final List<FidoDevice> data);

        /**
         * An FIDO program failure.
         *
         * @param context The context being either used for processing the action, or just
         *                delivered back.
         * @param error   The error that caused this particular program execution to end
         *                abruptly.
         */
        void onFailure(final FidoSignatureData context, final ClientException error);
    }

    /**
     * Receives a variety of asynchronous outcome events for a confirmation action.
     */
    interface ConfirmListener {

        /**
         * A particular operation has ended with success.
         *
         * @param context The context being either used for processing the action, or just
         *                delivered back.
         */
        void onConfirmed(final FidoSignatureData context);

        /**
         * An FIDO program failure.
         *
         * @param context The context being either used for processing the action, or just
         *                delivered back.
         * @param error   The error that caused this particular program execution to end
         *                abruptly.
         */
        void onError(final FidoSignatureData context, final ClientException error);
    }

    /**
     * Receives the asynchronous outcome events of a process that may be cancelled.
     */
    interface CancelListener {

        /**
         * The processing operation has been cancelled.
         */
        void onCancel();

        /**
         * An FIDO program failure.
         *
         * @param error The error that caused this particular program execution to end
         *              abruptly.
         */
        void onError(final ClientException error);
    }

    /**
     * Receives a variety of asynchronous outcome events from a discovery/lookup operation.
     */
    interface DiscoverListener {
        /**
         * The discovery data is available.
         *
         * @param data The discovery result.
         */
        void onDiscovered(final DiscoverData data);

        /**
         * Indicates an FIDO SDK failure.
         *
         * @param error The error that caused this particular program execution to end abruptly.
         */
        void onError(final ClientException error);
    }

    /**
     * Receives a variety of asynchronous outcome events from a list of supported biometrics query.
     */
    interface BiometricTypesListener {

        /**
         * Delivers the biometric levels found in the target device.
         *
         * @param data Set of biometric levels found in the target device.
         **/
        void onBiometricTypes(final Set<BiometricType2> data);

        /**
         * Indicates an FIDO SDK failure.
         *
         * @param error The error that caused this particular program execution to end abruptly.
         */
        void onError(final ClientException error);
    }

    /**
     * Receives a boolean result.
     */
    interface FlagListener {

        /**
         * A boolean result value.
         *
         * @param data The result value.
         **/
        void onValue(final boolean data);
    }

    // <editor-fold defaultstate="collapsed" desc="Initialization">

    /**
     * Initializes the FIDO SDK-based operations.
     *
     * @param context  The operational context where this operation is intended to get the result
     *                 out of.
     * @param delegate A callback to watch for execution events regarding this operation's actual
     *                 result.
     */
    void initialize(final Activity context, final StatusListener delegate);
    // </editor-fold>

    String getSdkVersion();

    /**
     * Descriptive text about the SDK, separate from the version string.
     */
    String getUserId();

    /**
     * Identifier of this device as seen by the SDK.
     */
    String getDeviceId();

    // <editor-fold defaultstate="collapsed" desc="Configuration">

    /**
     * @param flag The desired setting.
     */
    void setEnabled(final boolean flag);

    /**
     * Establishes the location of the API servers to target by this FIDO client.
     *
     * @param url The document root for all of FIDO e-services.
     */
    void setBaseUrl(final String url);

    /**
     * @param value The token value.
     */
    void setToken(final String value);
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Main operations">

    /**
     * @param context  The operational context where this operation is intended to get the result
     *                 out of.
     * @param fallback The signature data of the operation.
     * @param delegate A callback to watch for execution events regarding this operation's actual
     *                 result.
     */
    void reset(final Activity context, final FidoSignatureData fallback,
               final ActionListener delegate);

    /**
     * @param context  The operational context where this operation is intended to get the result
     *                 out of.
     * @param delegate A callback to watch for execution events regarding this operation's actual
     *                 result.
     */
    void fetchKeys(final Activity context, final DiscoverListener delegate);

    /**
     * Tells whether the device has an authenticator among the given AAIDs.
     */
    void hasSuitableAuthenticator(final Activity context, final List<String> aaids,
                                  final FlagListener delegate);
    // </editor-fold>

    /**
     * @param context  The operational context where this operation is intended to get the result
     *                 out of.
     * @param fallback The signature data of the operation.
     * @param delegate A callback to watch for execution events regarding this operation's actual
     *                 result.
     */
    void register(final Activity context, final FidoSignatureData fallback,
                final ActionListener delegate);

    /**
     * Here the signature data is named mandatory, while most other operations call it fallback.
     */
    void login(final Activity context, final FidoSignatureData mandatory,
               final SyncListener delegate);

    /**
     * Removal reports a boolean through ToggleListener.
     */
    void remove(final Activity context, final FidoSignatureData fallback,
                final ToggleListener delegate);

    /**
     * The filterable flag is passed on to the implementation as given.
     */
    void authenticate(final Activity context, final FidoSignatureData fallback,
                      final ResultListener delegate, final boolean filterable);

    /**
     * Signing uses the retry variant of the result listener.
     */
    void sign(final Activity context, final FidoSignatureData fallback,
              final String data, final RetryResultListener delegate, final boolean filterable);

    /**
     * Deletes by key id with no signature data and reports through StatusListener.
     */
    void delete(final Activity context, final String keyId, final StatusListener delegate);

    /**
     * Confirmation returns the device list through ListListener.
     */
    void confirm(final Activity context, final FidoSignatureData fallback,
                 final ListListener delegate);

    /**
     * Approves the transaction with this id, using the retry variant of the operation listener.
     */
    void approve(final Activity context, final FidoSignatureData fallback, final String txId,
                 final OperationListener delegate, final boolean filterable);

    /**
     * Unlike most operations, the data string comes before the activity.
     */
    void verify(final String data, final Activity context, final FidoSignatureData fallback,
                final ActionListener delegate);

    /**
     * Takes both data and a signature string ahead of the activity.
     */
    void transfer(final String data, final String sign, final Activity context,
                  final FidoSignatureData fallback, final ActionListener delegate);

    /**
     * The code and second context string are passed with the signature data to pairing.
     */
    void pair(final Activity context, final FidoSignatureData fallback,
              final String code, final String context2, final ConfirmListener delegate);

    /**
     * Reports the biometric strength levels available on the device.
     */
    void list(final Activity context, final BiometricTypesListener delegate);

    // <editor-fold defaultstate="collapsed" desc="Settings">

    void changePin(final Activity context, final String oldPin, final String newPin,
                   final FlagListener delegate);

    /**
     * Reports through OperationListener; filterable is passed on as given.
     */
    void update(final Activity context, final FidoSignatureData fallback,
                final ProgressListener delegate, final boolean filterable);

    /**
     * Same argument order as verify, with data first.
     */
    void validate(final String data, final Activity context,
                  final FidoSignatureData fallback, final ActionListener delegate);

    /**
     * Needs no activity or signature data, only a cancel listener.
     */
    void processResponse(final CancelListener delegate);
    // </editor-fold>
}
