/*
 * Implements IMatcher on top of the platform FingerprintManager by launching FpActivity through
 * the caller's activity proxy and turning its result into a KSMatcherOutParams with the signed
 * Signature. authenticate and register check the KSMatcherInParams, then call startFingerprintAuth
 * with action 1 or 0. That method writes its outcome only to the lastResult field, which the
 * caller reads right afterwards. Enrollment state comes from FingerprintManager hardware and
 * enrolled-fingerprint checks. Settings are unsupported and every user id is accepted.
 */
package com.dorrotro.android.client.asm.authui.fps;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.util.Base64;

import com.dorrotro.android.client.asm.authenticator.matcherparams.KSMatcherInParams;
import com.dorrotro.android.client.asm.authenticator.matcherparams.KSMatcherOutParams;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Logger;

import java.security.InvalidParameterException;
import java.security.Signature;

@TargetApi(Build.VERSION_CODES.M)
public class FpMatcher implements IMatcher{

    private static final String TAG = "FpMatcher";

    public final static int FINGERPRINT_ERROR_LOCKOUT_PERMANENT = 9; //android.hardware.fingerprint.FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT

    private final Context context;
    /**
     * The only channel from startFingerprintAuth back to its callers; null when the input had no
     * signature.
     */
    private ActivityStarterResult lastResult;

    /**
     * protocolType is not used.
     */
    public FpMatcher(Context appContext, ProtocolType protocolType)
    {
        context=appContext;
    }

    /**
     * action is sent to FpActivity as FPS_ACTION; authenticate passes 1 and register passes 0.
     */
    private void startFingerprintAuth(int action, MatcherInParams matcherInParams) {
        if (!matcherInParams.getCallerActivityProxy().hasActivity()) {
            throw new IllegalArgumentException("Caller Activity is required for openning Fingerprint UI");
        }
        // Issue an authenticate call with a separate callback before the fingerprint UI is started
        ActivityParams activityParams = new ActivityParams();
        // Issues its own authenticate call with no crypto object, using activityParams as the
        // callback; a SecurityException is logged and the flow continues.
        FingerprintManager fm = context.getSystemService(FingerprintManager.class);
        try {
            fm.authenticate(null/* dummy cryptoObject*/, null/*cancellationSignal*/,
                    0/*flags*/, activityParams, null/*handler*/);
        } catch (SecurityException e) {
            Logger.e(TAG, "mFingerprintManager.authenticate failed with an exception", e);
        }

        ActivityStarterResult result = new ActivityStarterResult();
        // Stays ERRORAUTH when an exception is thrown before startActivityForResult returns, for
        // example if createIntent fails.
        result.Result = IMatcher.RESULT.ERRORAUTH;
        // The signature reaches the activity through activityParams, not through the intent.
        activityParams.signature = ((KSMatcherInParams)matcherInParams).getSignatureObject();
        String transText = matcherInParams.getTransText();
        if (activityParams.signature == null) {
            Logger.e(TAG, "Missing input parameters");
            // A missing signature leaves lastResult null, which the callers handle differently.
            result = null;
        } else {
            try {
                Intent intent = matcherInParams.getCallerActivityProxy().createIntent(FpActivity.class);

                intent.putExtra("FPS_ACTION", action);
                intent.putExtra("TRANS_TEXT", transText);
                if (matcherInParams.getExtensions() != null) {
                    // fallback and prompt carry URL-safe Base64 without padding, decoded into
                    // strings; showWhenLocked acts only as a presence flag and ignores its data;
                    // unknown ids are skipped.
                    for (Extension e : matcherInParams.getExtensions()) {
                        switch (e.id) {
                            case "dorrotro.fallback":
                                intent.putExtra("KEY_FALLBACK_TEXT", new String(Base64.decode(e.data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)));
                                break;
                            case "dorrotro.prompt":
                                intent.putExtra("KEY_PROMPT_TEXT", new String(Base64.decode(e.data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)));
                                break;
                            case "dorrotro.showWhenLocked":
                                intent.putExtra("KEY_SHOW_WHEN_LOCKED", true);
                                break;
                            default:
                                break;
                        }
                    }
                }
                Logger.i(TAG, "performFPSAuthenticator: Starting signing operation");
                // When no fingerprint is enrolled the activity is never launched and the result is
                // USER_NOT_ENROLLED.
                if (isUserEnrolled() == EnrollState.NOT_ENROLLED) {
                    result.Result = IMatcher.RESULT.USER_NOT_ENROLLED;
                } else {
                    // The activity's result replaces the default, possibly with null, and the wait
                    // is limited by the SDK's inactivityTimeout setting.
                    result = (ActivityStarterResult) matcherInParams.getCallerActivityProxy().startActivityForResult(intent,
                            activityParams,
                            AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.inactivityTimeout).getAsInt()/*timeout*/);
                    // Only logs; the callers decide what a failed or partial result means.
                    if (result == null || result.Result != IMatcher.RESULT.SUCCESS || result.cryptoObject == null) {
                        Logger.e(TAG, "performFPSAuthenticator: Fp Authenticate operation failed");
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "Exception in perform FPS Authentication", e);
            }
        }
        lastResult = result;
    }


    @Override
    public MatcherOutParams authenticate(MatcherInParams p) {

        // Returns null rather than out params when enrollment is anything other than ENROLLED.
        if (isUserEnrolled() != EnrollState.ENROLLED){
            Logger.e(TAG, "Fingerprint not enrolled");
            return null;
        }
        KSMatcherInParams matcherInParams = (KSMatcherInParams)p;
        if (matcherInParams == null || matcherInParams.getSignatureObject() == null)
        {
            throw new InvalidParameterException("Invalid KeyMatcherInparams");
        }
        // action 1: authenticate
        startFingerprintAuth(1, p);
        Signature s = null;
            // Null lastResult gives ERRORAUTH, and SUCCESS without a crypto object is downgraded
            // to ERRORAUTH, so a signature is taken only from a complete success.
            IMatcher.RESULT r = lastResult == null ? IMatcher.RESULT.ERRORAUTH : lastResult.Result;
            if (r == IMatcher.RESULT.SUCCESS && lastResult.cryptoObject == null)
                r = IMatcher.RESULT.ERRORAUTH;
            if (r == IMatcher.RESULT.SUCCESS)
                s = lastResult.cryptoObject.getSignature();
            else
                Logger.e(TAG, "Perform Fp Authentication failed");


        // On every non-success the out params carry a null signature alongside the failure code.
        return new KSMatcherOutParams.KSMatcherOutParamsBuilder().setAuthSignature(s).setMatchResult(r).createKSMatcherOutParams(context);
    }

    @Override
    public void cancel() {
    }

    @Override
    public MatcherOutParams register(MatcherInParams p) {
        KSMatcherOutParams UAFInfo = null;
        Signature s;
        try {
            Logger.i(TAG, "Creating Protected Key");
            KSMatcherInParams matcherInParams = (KSMatcherInParams)p;
            if (matcherInParams == null || matcherInParams.getSignatureObject() == null)
            {
                throw new InvalidParameterException("Invalid KeyMatcherInparams");
            }
            // action 0: register
            startFingerprintAuth(0, p);
            s = null;
            if (lastResult.Result == IMatcher.RESULT.SUCCESS)
                s = lastResult.cryptoObject.getSignature();
            else
                Logger.e(TAG, "Perform Fp Authentication failed");
            UAFInfo = new KSMatcherOutParams.KSMatcherOutParamsBuilder().setAuthSignature(s).setMatchResult(lastResult.Result).createKSMatcherOutParams(context);
        } catch (RuntimeException e){
            Logger.e(TAG,"Key Generation failed",e);
        }
        return UAFInfo;
    }

    @Override
    public EnrollState isUserEnrolled() {
        // Below API 23 this throws instead of returning a state.
        if (android.os.Build.VERSION.SDK_INT < 23){
            throw new IllegalStateException("Fingerprint is not supported on this version of Android");
        }

        FingerprintManager fm = context.getSystemService(FingerprintManager.class);
        // A missing manager or missing hardware reports NOT_ENROLLED, the same as having no
        // fingerprints.
        if (fm != null && fm.isHardwareDetected()){
            if (fm.hasEnrolledFingerprints())
                return EnrollState.ENROLLED;
            else
                return EnrollState.NOT_ENROLLED;
        } else {
            return EnrollState.NOT_ENROLLED;
        }

    }

    @Override
    public MatcherSettingsOutParams settings(MatcherSettingsInParams p) {
        // Settings are not supported; every request gets ERRORAUTH.
        return new MatcherSettingsOutParams(RESULT.ERRORAUTH);
    }

    @Override
    public boolean isUserIDValid(byte[] user) {
        // Accepts every user id.
        return true;
    }

    @Override
    public MatcherDefinedParamsClassList getMatcherDefinedParamsClassList() {
        return new MatcherDefinedParamsClassList(KSMatcherInParams.class,
                KSMatcherOutParams.class,
                MatcherSettingsInParams.class,
                MatcherSettingsOutParams.class);
    }


    /**
     * Result is public, while cryptoObject is package-private and filled from within this package.
     */
    public static class ActivityStarterResult {
        public RESULT Result;
        FingerprintManager.CryptoObject cryptoObject;
    }

    /**
     * Serves as the callback for the pre-launch authenticate call and carries the signature to
     * startActivityForResult.
     */
    public static class ActivityParams extends FingerprintManager.AuthenticationCallback {
        Signature signature;
        boolean lockedOut = false;

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            Logger.e(TAG, "onAuthenticationError: " + errorCode + ", " + errString);
            // Above API 24 both lockout codes set lockedOut; on older versions only the temporary
            // lockout does.
            if (android.os.Build.VERSION.SDK_INT > 24) {
                lockedOut = errorCode == android.hardware.fingerprint.FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT ||
                        errorCode == android.hardware.fingerprint.FingerprintManager.FINGERPRINT_ERROR_LOCKOUT;
            } else {
                lockedOut = errorCode == android.hardware.fingerprint.FingerprintManager.FINGERPRINT_ERROR_LOCKOUT;
            }
        }
    }
}
