/*
 * Runs a fingerprint dialog through FingerprintManager by hosting FpAuthUiFragment and reporting
 * its verdict through ActivityStarter. onCreate reads the action, prompt texts and lock-screen
 * flag from the intent and, on the first launch, the Signature and lockout flag from
 * ActivityStarter's incoming data, then shows the fragment. The intent's ActivityStarter state
 * steers each entry point: a recreated instance only re-registers itself, and onCompleted writes a
 * result only while the state is Started or Inactive. Back, pausing and resuming on a locked
 * device end the flow through onCompleted, which finishes the activity.
 */
package com.dorrotro.android.client.asm.authui.fps;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.utils.ActivityStarter;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.ShowWhenLocked;

import java.security.Signature;

/**
 * Captures the details of a fingerprint transaction.
 * This code dispatches the caller's authentication request to a fragment.
 *
 */
public class FpActivity extends FragmentActivity
{
    private static final String TAG = FpActivity.class.getSimpleName();

    //region public types
    public enum FPS_ACTION
    {
        REGISTER,
        AUTHENTICATE,
        /**
         * ACTION_MAX marks a missing action.
         */
        ACTION_MAX
    }
    //endregion

    //region public fields
    public final static String KEY_FPS_ACTION                  = "FPS_ACTION";
    /**
     * Intent extra keys; the action is passed as the ordinal of FPS_ACTION.
     */
    public final static String KEY_IN_TRANSACTION_TEXT         = "TRANS_TEXT";
    public final static String KEY_SHOW_WHEN_LOCKED            = "KEY_SHOW_WHEN_LOCKED";
    public final static String KEY_FALLBACK_TEXT               = "KEY_FALLBACK_TEXT";
    public final static String KEY_PROMPT_TEXT                 = "KEY_PROMPT_TEXT";
    //endregion

    //region private fields
    private Signature     cryptoSignature;
    private String        transactionText = null;
    private FPS_ACTION    fpsAction;
    /**
     * Set once the window is attached; onPause then treats any pause as a system cancel.
     */
    public boolean mAttachedToWindow = false;
    /**
     * Read from KEY_SHOW_WHEN_LOCKED; when true the lock-screen checks in onPause and onResume are
     * skipped.
     */
    private boolean showWhenLocked = false;
    private String fallbackText = null;
    private String promptText = null;
    //endregion


    //region public methods
    boolean isDeviceLocked()
    {
        // Reports the keyguard state that onPause and onResume use to end the flow on a locked
        // device.
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked();
    }

    private void showAuthenticationFragment()
    {
        Logger.d(TAG, "showAuthenticationFragment");
        FragmentManager fm = getSupportFragmentManager();
        // Reuses a fragment already added under the tag, so a second dialog is not stacked.
        FpAuthUiFragment authFragm = (FpAuthUiFragment) fm.findFragmentByTag("FPSFragment");
        if (authFragm == null)
        {
            authFragm = new FpAuthUiFragment();
            fm.beginTransaction().add(authFragm, "FPSFragment").commit();
        }
        authFragm.setCryptoObject(new FingerprintManager.CryptoObject(cryptoSignature));

        // Caller text wins; otherwise the registration, plain authentication or transaction
        // default is used, and a fallback title is applied only in the plain authentication case.
        if(promptText != null && !promptText.isEmpty())
            authFragm.setDescriptionText(promptText);
        else if (FPS_ACTION.REGISTER.equals(FpActivity.this.fpsAction))
            authFragm.setDescriptionText(getString(R.string.nnl_asmsdk_uaf_reg_default_prompt));
        else if (transactionText == null)
        {
            authFragm.setDescriptionText(getString(R.string.nnl_asmsdk_uaf_auth_default_prompt));
            if(fallbackText != null)
                authFragm.setFallbackTitle(fallbackText);
        }
        else
            authFragm.setDescriptionText(getString(R.string.nnl_asmsdk_uaf_trans_default_prompt));
    }


    boolean isShowWhenLocked()
    {
        return showWhenLocked;
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        Logger.i(TAG, "onAttachedToWindow");
        mAttachedToWindow = true;
    }
    
    @Override
    public void onBackPressed()
    {
        Logger.v(TAG, "onBackPressed");
        // Back counts as a user cancel.
        onCompleted(IMatcher.RESULT.CANCEL, null);
    }

    /**
     * Must not run before ActivityStarter.setActivity, which is why the New state throws.
     */
    @TargetApi(23)
    public void onCompleted(IMatcher.RESULT authSuccess, FingerprintManager.AuthenticationResult fpResult)
    {
        ActivityStarter.State state = ActivityStarter.getState(getIntent());
        if (state == ActivityStarter.State.New)
        {
            throw new IllegalStateException("Illegal ActivityStarter state, should call ActivityStarter.setActivity first");
        }

        // An Inactive starter reports TIMEOUT whatever verdict is passed in, then is handled like
        // Started.
        if(state == ActivityStarter.State.Inactive)
        {
            authSuccess = IMatcher.RESULT.TIMEOUT;
            state = ActivityStarter.State.Started;
        }

        Logger.d(TAG, "Activity: " + this + " onCompleted, authSuccess = " + authSuccess);

        // Any other state, such as Completed, writes no result; the activity still finishes below.
        if (state == ActivityStarter.State.Started)
        {
            FpMatcher.ActivityStarterResult activityStarterResult = new FpMatcher.ActivityStarterResult();
            activityStarterResult.Result = authSuccess;
            // Success needs the crypto object from the fingerprint result; for example SUCCESS
            // with a null fpResult is reported as ERRORAUTH.
            if (authSuccess == IMatcher.RESULT.SUCCESS)
            {
                FingerprintManager.CryptoObject cryptoObject = null;
                if (fpResult != null)
                {
                    cryptoObject = fpResult.getCryptoObject();
                }
                if (cryptoObject == null)
                {
                    activityStarterResult.Result = IMatcher.RESULT.ERRORAUTH;
                } else
                {
                    activityStarterResult.cryptoObject = cryptoObject;
                }
            }
            ActivityStarter.setResult(getIntent(), activityStarterResult);
        }

        finish();
    }

    @TargetApi(23)
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        fallbackText = getIntent().getStringExtra(KEY_FALLBACK_TEXT);
        promptText = getIntent().getStringExtra(KEY_PROMPT_TEXT);

        showWhenLocked = getIntent().getBooleanExtra(KEY_SHOW_WHEN_LOCKED, false);

        if(showWhenLocked) {
            ShowWhenLocked.enable(this);
        }

        setContentView(R.layout.nnl_asm_native_fps_activity_main);

        Intent intent = getIntent();
        switch (ActivityStarter.getState(intent))
        {
            case New:
                // first invocation
                ActivityStarter.setActivity(FpActivity.this, intent);
                // Without the extra the ordinal defaults to ACTION_MAX, and the method returns
                // with no fragment shown.
                fpsAction = FPS_ACTION.values()[intent.getIntExtra(KEY_FPS_ACTION, FPS_ACTION.ACTION_MAX.ordinal())];
                if(FPS_ACTION.ACTION_MAX.equals(fpsAction))
                    return;

                transactionText = intent.getStringExtra(KEY_IN_TRANSACTION_TEXT);
                if(transactionText != null)
                {
                    Logger.d(TAG, "Transaction Text: "+transactionText );
                }

                Logger.d(TAG, "Starting Identify and Sign Action");
                // The incoming data must be FpMatcher.ActivityParams; the signature and lockout
                // flag come only from it.
                FpMatcher.ActivityParams activityParams = (FpMatcher.ActivityParams) ActivityStarter.getIncomingData(getIntent());
                cryptoSignature = activityParams.signature;
                // A missing signature leaves the activity open with no fragment and no result
                // written.
                if(cryptoSignature == null)
                {
                    Logger.e(TAG, "Signature crypto object is null");
                    return;
                }

                // A locked-out user gets USER_LOCKOUT at once, without the dialog.
                if(activityParams.lockedOut)
                {
                    Logger.e(TAG, "FPMatcher.UserLockout");
                    onCompleted(IMatcher.RESULT.USER_LOCKOUT, null);
                    return;
                }

                showAuthenticationFragment();
                break;
            // A recreated instance takes over as the registered activity; the fragment is restored
            // by the framework, so showAuthenticationFragment is not called again.
            case Started:
                // set new activity instance
                ActivityStarter.setActivity(FpActivity.this, intent);
                break;
            case Completed:
                Logger.e(TAG, "Activity had been recreated in Completed state and will be finished.");
                finish();
                break;
        }
    }

    @Override
    public void onPause()
    {
        Logger.v(TAG, "onPause");
        super.onPause();
        if(!showWhenLocked)
        {
            // Unless showWhenLocked is set, a pause ends the flow with SYSTEM_CANCELED when the
            // device is locked or the window has been attached.
            if(isDeviceLocked() || mAttachedToWindow)
                onCompleted(IMatcher.RESULT.SYSTEM_CANCELED, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 with a first grant shows the dialog; any other outcome is only logged and
        // no result is written.
        if (requestCode == 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            Logger.d(TAG, "FPS permission granted, performing authentication");
            showAuthenticationFragment();
        }
        else
        {
            Logger.d(TAG, "FPS permission not granted");
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Returning to a locked device without showWhenLocked counts as a user cancel.
        if (isDeviceLocked() && !showWhenLocked)
        {
            onCompleted(IMatcher.RESULT.CANCEL, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Resets the timeout ActivityStarter keeps for this activity's intent.
     */
    public void resetInactivityTimer()
    {
        ActivityStarter.resetTimeout(getIntent());
    }
    //endregion
}
