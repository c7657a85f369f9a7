/*
 * Adapts BiometricPrompt callbacks into a BiometricMatcher.BiometricResult that a blocked caller
 * reads. Each ending callback records a RESULT code, plus the signature on success, and then
 * releases the result's semaphore so the waiting thread wakes. A countdown timer cancels the
 * prompt after a minute without a verdict and is restarted on every rejected attempt. The
 * cancellation signal is shared by the timer, the error path and the prompt, which gets it through
 * getCancellationSignal before authentication starts.
 */
package com.dorrotro.android.client.asm.authui.fps;

import android.annotation.TargetApi;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.os.CountDownTimer;

import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.utils.Logger;

@TargetApi(28)
public class BiometricAuthenticationCallback extends android.hardware.biometrics.BiometricPrompt.AuthenticationCallback
{
    private static final String TAG = BiometricAuthenticationCallback.class.getSimpleName();

    /**
     * Shared with the waiting thread, which reads matchResult and authSignature only after
     * completionSemaphore is released.
     */
    private final BiometricMatcher.BiometricResult result;
    /**
     * Set to null after cancelling, so later cancel paths skip it instead of cancelling twice.
     */
    private       CancellationSignal               cancellationSignal;

    /**
     * Started in the constructor, so the minute runs from when the callback is built, before
     * authenticate is called.
     */
    private final CountDownTimer timeoutTimer;

    BiometricAuthenticationCallback(BiometricMatcher.BiometricResult result)
    {
        this.result = result;
        cancellationSignal = new CancellationSignal();
        // cancels the prompt when no result arrives within a minute
        timeoutTimer = new CountDownTimer(60 * 1000, 60 * 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {

            }

            @Override
            public void onFinish()
            {
                // Locks the semaphore object the result exposes; the timer releases nothing
                // itself, so the waiter is woken only by one of the callbacks below.
                synchronized (result.completionSemaphore)
                {
                    if (cancellationSignal != null)
                    {
                        cancellationSignal.cancel();
                        cancellationSignal = null;
                    }
                    Logger.d("Timer", "Time out: Biometric dialog is closed");
                }
            }
        }.start();
    }

    CancellationSignal getCancellationSignal()
    {
        return cancellationSignal;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString)
    {
        super.onAuthenticationError(errorCode, errString);
        // Stops the timer so it cannot cancel a prompt that has already ended.
        timeoutTimer.cancel();
        if (cancellationSignal != null)
        {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
        // Clears any signature so an error outcome never carries one.
        result.authSignature = null;

        // Maps framework error codes onto matcher results; for example BIOMETRIC_ERROR_LOCKOUT and
        // BIOMETRIC_ERROR_LOCKOUT_PERMANENT both become USER_LOCKOUT, and any code not listed
        // becomes ERRORAUTH.
        switch (errorCode)
        {
            case BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED:
                result.matchResult = IMatcher.RESULT.CANCEL;
                break;
            case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT:
            case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT:
                result.matchResult = IMatcher.RESULT.USER_LOCKOUT;
                break;
            case BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS:
                result.matchResult = IMatcher.RESULT.USER_NOT_ENROLLED;
                break;
            case BiometricPrompt.BIOMETRIC_ERROR_CANCELED:
                result.matchResult = IMatcher.RESULT.SYSTEM_CANCELED;
                break;
            case BiometricPrompt.BIOMETRIC_ERROR_TIMEOUT:
                result.matchResult = IMatcher.RESULT.TIMEOUT;
                break;
            default:
                result.matchResult = IMatcher.RESULT.ERRORAUTH;
        }
        // Wakes the thread blocked in showPromptAndWait; the result fields must be written before
        // this call.
        result.completionSemaphore.release();
    }

    @Override
    public void onAuthenticationFailed()
    {
        super.onAuthenticationFailed();
        // A rejected finger does not end the prompt, so the one-minute window starts over from the
        // failed attempt.
        timeoutTimer.cancel();
        timeoutTimer.start();
        Logger.d(TAG, "timeout is restarted");
        // important: not release semaphore, to keep system dialog
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString)
    {
        super.onAuthenticationHelp(helpCode, helpString);
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authResult)
    {
        super.onAuthenticationSucceeded(authResult);
        timeoutTimer.cancel();
        // Only the strong path passes a CryptoObject to authenticate, so for weak matchers
        // authSignature stays null.
        if (authResult.getCryptoObject() != null)
            result.authSignature = authResult.getCryptoObject().getSignature();
        result.matchResult = IMatcher.RESULT.SUCCESS;
        result.completionSemaphore.release();
    }
}
