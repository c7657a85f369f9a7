/*
 * Declares FIDO operations that each take a FidoRequest and return nothing, so outcomes arrive
 * only through one of the nested callback interfaces. Registration and deregistration share
 * RegisterCallback, while confirming or cancelling a registration uses SessionCallback.
 * Authentication, transaction signing and key removal report through AuthCallback, and key listing
 * through KeysCallback. Biometric enable, disable and unlock use BiometricCallback, settings
 * update and refresh use SettingsCallback, and PIN change and reset use PinCallback.
 */
package auth.fido;

import app.error4.ClientException;

import com.rensatec.sl.ar.android.secsdk.fido.model.FidoDevice;
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoRequest;
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoResult;

import java.util.List;

/**
 * Facade for FIDO related operations
 */
public interface FidoOperations {
    /**
     * Both branches deliver a FidoResult, so a failed registration arrives as a result object
     * rather than an exception.
     */
    interface RegisterCallback {
        void onSuccess(final FidoResult result);
        void onError(final FidoResult result);
    }

    /**
     * On failure a message string comes with the FidoResult, which the other callbacks lack.
     */
    interface AuthCallback {
        void onSuccess(final FidoResult result);
        void onFailure(final String message, final FidoResult error);
    }

    /**
     * The only callback here whose error is a ClientException rather than a FidoResult.
     */
    interface KeysCallback {
        void onKeysLoaded(final List<FidoDevice> keys);
        void onError(final ClientException error);
    }

    interface BiometricCallback {
        void onAccepted(final FidoResult result);
        void onRejected(final FidoResult error);
    }

    interface SettingsCallback {
        void onAuthenticated(final FidoResult result);
        void onCancelled(final FidoResult result);
    }

    interface PinCallback {
        void onPinValidated(final FidoResult result);
        void onPinRejected(final FidoResult error);
    }

    /**
     * Used by confirmRegistration and cancelRegistration.
     */
    interface SessionCallback {
        void onLocked(final FidoResult result);
        void onUnlocked(final FidoResult error);
    }

    // <editor-fold defaultstate="collapsed" desc="Registration">

    void register(final FidoRequest request,
            final RegisterCallback cb);

    void confirmRegistration(final FidoRequest request,
                             final SessionCallback callback);

    /**
     * Cancelling reports through a session callback; deregistering through the registration callback.
     */
    void cancelRegistration(final FidoRequest request,
                             final SessionCallback callback);

    void deregister(final FidoRequest request,
            final RegisterCallback cb);
    // </editor-fold>

    void authenticate(final FidoRequest request,
            final AuthCallback cb);

    /**
     * Besides the request, takes the data to sign and the device id to sign it with.
     */
    void signTransaction(final String data,
            final String deviceId,
            final FidoRequest request,
            final AuthCallback cb);

    void listRegisteredKeys(final FidoRequest request,
            final KeysCallback cb);

    /**
     * Removal reports through AuthCallback, so no updated key list is delivered with the result.
     */
    void removeKey(final String keyId,
            final FidoRequest request,
            final AuthCallback cb);

    // <editor-fold defaultstate="collapsed" desc="Settings">

    void enableBiometric(final FidoRequest request,
            final BiometricCallback cb);

    void disableBiometric(final FidoRequest request,
            final BiometricCallback cb);

    /**
     * Unlocking reports through the biometric callback, like enableBiometric.
     */
    void unlock(final FidoRequest request,
            final BiometricCallback cb);

    void updateSettings(final FidoRequest request,
            final SettingsCallback cb);

    void refresh(final FidoRequest request,
            final SettingsCallback cb);
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Pin processing">

    void changePin(final FidoRequest request,
            final PinCallback cb);

    /**
     * Reset and changePin both report through PIN callbacks.
     */
    void resetPin(final FidoRequest request,
            final PinCallback cb);
    // </editor-fold>
}
