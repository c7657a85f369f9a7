/*
 * Runs a cancellable FingerprintManager authentication for the dialog's icon and status views and
 * forwards outcomes to a Callback. startListening begins a session with a given crypto object and
 * stopListening cancels it. Failures and help messages show a warning that reverts to the hint
 * after 1600 ms. FINGERPRINT_ERROR_CANCELED is retried up to five times; other errors and canceled
 * errors after stopListening are handled as the code below shows.
 */
package com.dorrotro.android.client.asm.authui.fps;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

@TargetApi(Build.VERSION_CODES.M)
public class FpUiHandler extends FingerprintManager.AuthenticationCallback {

    private final FingerprintManager fingerprintManager;
    private final ImageView iconView;
    private final TextView statusView;
    private final Callback callback;
    /**
     * Created anew on each startListening and nulled by stopListening, which does nothing while it
     * is null.
     */
    private CancellationSignal cancellationSignal;

    private FingerprintManager.CryptoObject cryptoObject;
    /**
     * Set before cancelling, so the error callback caused by our own cancel is ignored.
     */
    private boolean stopped;
    private int retryCount = 0;

    /**
     * Restores the hint colour, text and default icon once a shown error has had time to be read.
     */
    private final Runnable resetHintRunnable = new Runnable() {
        @Override
        public void run() {
            statusView.setTextColor(statusView.getResources().getColor(R.color.nnl_hint_color, null));
            statusView.setText(statusView.getResources().getString(R.string.nnl_asm_native_fps_hint));
            iconView.setImageResource(R.drawable.nnl_asm_native_fps_ic);
        }
    };

    public interface Callback {

        void onAuthenticated(FingerprintManager.AuthenticationResult authenticationResult);

        void onError(int errorCode);

        void onAuthenticationFailed();

    }

    public FpUiHandler(ImageView fingerprintIcon, TextView fingerprintStatusTv, Callback callback) {
        fingerprintManager = fingerprintIcon.getContext().getSystemService(FingerprintManager.class);
        iconView = fingerprintIcon;
        statusView = fingerprintStatusTv;
        this.callback = callback;
    }

    private void showError(CharSequence error) {
        iconView.setImageResource(R.drawable.nnl_asm_native_fps_ic_fingerprint_error);
        statusView.setText(error);
        statusView.setTextColor(statusView.getResources().getColor(R.color.nnl_warning_color, null));
        // Removing first keeps one pending reset, so two errors 1 s apart return to the hint 1.6 s
        // after the second.
        statusView.removeCallbacks(resetHintRunnable);
        statusView.postDelayed(resetHintRunnable, 1600);
        statusView.announceForAccessibility(error);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (!stopped) {
            // CANCELED with retryCount 0 to 4 restarts with the same signal and crypto object,
            // raising the count to 1 to 5; the sixth CANCELED and any other code go to the
            // callback.
            if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED || retryCount >= 5) {
                callback.onError(errMsgId);
            } else {
                retryCount++;
                fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
            }
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // A failed match keeps the session running; it only shows the message and notifies the
        // callback.
        showError(iconView.getResources().getString(R.string.nnl_asm_native_fps_not_recognized));
        callback.onAuthenticationFailed();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showError(helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult authenticationResult) {
        callback.onAuthenticated(authenticationResult);
    }

    /**
     * Without hardware or enrolled fingerprints this returns silently, so no callback ever fires.
     */
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (!fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints()) {
            return;
        }
        this.cryptoObject = cryptoObject;
        // A fresh signal and cleared flags let the same handler be started again after
        // stopListening.
        cancellationSignal = new CancellationSignal();
        stopped = false;
        retryCount = 0;
        fingerprintManager.authenticate(this.cryptoObject, cancellationSignal, 0, this, null);
        iconView.setImageResource(R.drawable.nnl_asm_native_fps_ic);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            stopped = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
