/*
 * Implements the matcher contract on top of the platform BiometricPrompt, in a strong variant
 * bound to a Signature and a weak variant without crypto. register and authenticate call
 * showPromptAndWait, which posts showPrompt to the main looper and then blocks on a semaphore
 * until BiometricAuthenticationCallback fills the shared BiometricResult and releases it.
 * showPrompt picks the description text, the confirmation setting and the allowed authenticators
 * from the input extensions and the API level. The match code and signature are then packed into
 * KSMatcherOutParams, while isUserEnrolled queries BiometricManager or FingerprintManager by API
 * level.
 */
package com.dorrotro.android.client.asm.authui.fps;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorrotro.android.client.asm.authenticator.matcherparams.KSMatcherInParams;
import com.dorrotro.android.client.asm.authenticator.matcherparams.KSMatcherOutParams;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;
import com.dorrotro.android.client.utils.Logger;

import java.security.InvalidParameterException;
import java.security.Signature;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Subclasses decide strength through isStrongBiometric, which drives the authenticator set, the
 * enrollment check and whether a CryptoObject is passed.
 */
@TargetApi(28)
public abstract class BiometricMatcher implements IMatcher
{
    private final static String TAG = BiometricMatcher.class.getSimpleName();
    private final Context context;

    public BiometricMatcher(Context context, ProtocolType protocolType)
    {
        this.context = context;
    }

    /**
     * Any RuntimeException, including the ones thrown for null params or a missing caller
     * activity, is logged and turns into a null return instead of propagating.
     */
    @Override
    public IMatcher.MatcherOutParams register(IMatcher.MatcherInParams enrollPrams)
    {
        KSMatcherOutParams resultParams = null;

        try
        {
            Logger.i(TAG, "Creating Protected Key");

            if (enrollPrams == null)
                throw new InvalidParameterException("Invalid KeyMatcherInparams");

            // show the biometric prompt and wait for the result
            BiometricResult result = showPromptAndWait(enrollPrams, true);

            KSMatcherOutParams.KSMatcherOutParamsBuilder builder = new KSMatcherOutParams.KSMatcherOutParamsBuilder();
            resultParams = builder.setAuthSignature(result.authSignature).setMatchResult(result.matchResult).createKSMatcherOutParams(context);
        } catch (RuntimeException e)
        {
            Logger.e(TAG, "Key Generation failed", e);
        }

        return resultParams;
    }

    @Override
    public IMatcher.MatcherSettingsOutParams settings(IMatcher.MatcherSettingsInParams matcherSettingsInParams)
    {
        // no custom UI is defined
        return new IMatcher.MatcherSettingsOutParams(IMatcher.RESULT.ERRORAUTH);
    }

    /**
     * Unlike register, exceptions for missing params or a missing caller activity propagate to the
     * caller.
     */
    @Override
    public MatcherOutParams authenticate(IMatcher.MatcherInParams keyAgreementParams)
    {
        if (keyAgreementParams == null)
            throw new InvalidParameterException("Invalid KeyMatcherInparams");

        // show the biometric prompt and wait for the result
        BiometricResult biometricResult = showPromptAndWait(keyAgreementParams, false);

        KSMatcherOutParams.KSMatcherOutParamsBuilder builder = new KSMatcherOutParams.KSMatcherOutParamsBuilder();
        return builder.setAuthSignature(biometricResult.authSignature).setMatchResult(biometricResult.matchResult).createKSMatcherOutParams(context);
    }

    @Override
    public IMatcher.MatcherDefinedParamsClassList getMatcherDefinedParamsClassList()
    {
        return new IMatcher.MatcherDefinedParamsClassList(KSMatcherInParams.class, KSMatcherOutParams.class, IMatcher.MatcherSettingsInParams.class, IMatcher.MatcherSettingsOutParams.class);
    }

    @Override
    public void cancel()
    {
    }

    /**
     * Check if user is enrolled for correspondent matcher
     *
     * @return enrollment state of the user for this matcher
     */
    @Override
    public IMatcher.EnrollState isUserEnrolled()
    {
        // for operation system 10 and less use deprecated API
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q)
        {
            // On API 30 and above a strong matcher checks BIOMETRIC_STRONG only, while a weak one
            // accepts either class.
            int allowedAuthenticators = isStrongBiometric() ? BiometricManager.Authenticators.BIOMETRIC_STRONG : BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.BIOMETRIC_WEAK;
            BiometricManager biometricManager = context.getSystemService(BiometricManager.class);
            int status = biometricManager.canAuthenticate(allowedAuthenticators);

            // Only BIOMETRIC_ERROR_NONE_ENROLLED maps to NOT_ENROLLED; every other status,
            // including success and missing hardware, is reported as ENROLLED.
            return status == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ? IMatcher.EnrollState.NOT_ENROLLED : IMatcher.EnrollState.ENROLLED;
        }

        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.Q)
        {
            BiometricManager biometricManager = context.getSystemService(BiometricManager.class);
            int status = biometricManager.canAuthenticate();

            return status == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ? IMatcher.EnrollState.NOT_ENROLLED : IMatcher.EnrollState.ENROLLED;
        }

        // Below API 29 a weak matcher reports ENROLLED without any check.
        if (!isStrongBiometric())
            return IMatcher.EnrollState.ENROLLED;

        // A strong matcher below API 29 needs both detected fingerprint hardware and at least one
        // enrolled fingerprint.
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()
                ? IMatcher.EnrollState.ENROLLED
                : IMatcher.EnrollState.NOT_ENROLLED;
    }

    @Override
    public boolean isUserIDValid(byte[] keyID)
    {
        return true;
    }

    /**
     * Routes the negative button through the same error path as a system cancel, so the waiter
     * receives CANCEL and the timer and signal are stopped.
     */
    private static void onCancelClicked(BiometricAuthenticationCallback callback, DialogInterface DialogInterface, int id)
    {
        callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Canceled by user");
    }

    protected abstract boolean isStrongBiometric();


    /**
     * Must be called off the main thread: the prompt is posted to the main looper, so blocking
     * that thread on acquire would keep the posted runnable from ever running. An interrupted wait
     * becomes IllegalStateException.
     */
    private BiometricResult showPromptAndWait(IMatcher.MatcherInParams matcherInParams, boolean isRegistration)
    {
        if (!matcherInParams.getCallerActivityProxy().hasActivity())
            throw new IllegalArgumentException("Caller Activity is required for openning Biometric UI");

        BiometricResult result = new BiometricResult();
        // The BiometricResult created here is the one the callback built inside showPrompt writes
        // into.
        new Handler(context.getMainLooper()).post(() -> showPrompt(result, isRegistration, matcherInParams));
        try
        {
            // we need to wait biometric prompt is completed
            result.completionSemaphore.acquire();
        } catch (Exception e)
        {
            throw new IllegalStateException("Problem during wait", e);
        }
        return result;
    }

    /**
     * open biometric prompt
     */
    private void showPrompt(BiometricResult result, boolean isRegistration, IMatcher.MatcherInParams matcherInParams)
    {
        // The callback's constructor starts the one-minute timer, so it is created on the main
        // thread together with the prompt.
        BiometricAuthenticationCallback callback = new BiometricAuthenticationCallback(result);
        String promptText;
        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(context).setTitle(context.getString(R.string.nnl_asm_native_fps_bm_title));
        // A dorrotro.prompt extension holds URL-safe Base64 text without padding or wrapping; the
        // first match wins, and an empty result falls back to a default string.
        if(matcherInParams.getExtensions() != null)
            promptText = matcherInParams.getExtensions().stream().filter(e -> e.id.equals("dorrotro.prompt")).map(ext -> new String(Base64.decode(ext.data, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE))).findFirst().orElse(null);
        else
            promptText = null;

        // Fallback order: the registration prompt first, then the transaction prompt when
        // transaction text is present, else the plain authentication prompt.
        if (promptText == null || promptText.isEmpty())
            promptText = isRegistration ? context.getString(R.string.nnl_asmsdk_uaf_reg_default_prompt)
                    : matcherInParams.getTransText() != null ? context.getString(R.string.nnl_asmsdk_uaf_trans_default_prompt)
                    : context.getString(R.string.nnl_asmsdk_uaf_auth_default_prompt);

        builder
                .setDescription(promptText)
                .setNegativeButton(context.getString(R.string.nnl_asm_native_fps_cancel), context.getMainExecutor(), (dialog, which) -> onCancelClicked(callback, dialog, which));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
        {
            List<IMatcher.Extension> extensions = matcherInParams.getExtensions();

            // With no extensions confirmation stays required; with extensions it is required
            // unless the biometric options extension says otherwise.
            boolean needConfirmation = (extensions == null || extensions.size() == 0);

            if (!needConfirmation && extensions != null)
                needConfirmation = extensions
                    .stream()
                    .filter(e -> e.id.equals("dorrotro.auth.biometric_options"))
                    .findFirst()
                    .map(e -> {
                        if (e.data != null) {
                            // The extension data is JSON bytes decoded with the platform default
                            // charset; for example {"confirmationRequired":false} yields FALSE,
                            // while null data, a missing key or true yields TRUE.
                            final JsonElement jsonElement = JsonParser.parseString(new String(e.data));
                            final JsonObject jsonObject = jsonElement.getAsJsonObject();
                            if (jsonObject.has("confirmationRequired") && !jsonObject.get("confirmationRequired").getAsBoolean())
                                return Boolean.FALSE;
                        }
                        return Boolean.TRUE;
                    }).orElse(Boolean.TRUE);

            // Only the false case touches the builder, leaving the platform default otherwise.
            if (!needConfirmation)
                builder.setConfirmationRequired(false);
        }

        // setAllowedAuthenticators exists from API 30; on older levels the prompt keeps its
        // default authenticator set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R)
        {
            if (isStrongBiometric())
                builder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        }

        BiometricPrompt biometricPrompt = builder.build();

        // for strong biometric get signature
        if(isStrongBiometric())
        {
            // The strong path requires the input params to be KSMatcherInParams; its Signature is
            // bound to the prompt and comes back through the success callback as authSignature.
            Signature signature = ((KSMatcherInParams)matcherInParams).getSignatureObject();

            biometricPrompt.authenticate(
                    new BiometricPrompt.CryptoObject(signature),
                    callback.getCancellationSignal(),
                    context.getMainExecutor(),
                    callback);
        }
        else
        {
            // Weak matchers authenticate without a crypto object, so success yields no signature.
            biometricPrompt.authenticate(callback.getCancellationSignal(), context.getMainExecutor(), callback);
        }
    }

    /**
     * Handed from the matcher to the callback; the semaphore starts with zero permits, so acquire
     * blocks until a callback releases it.
     */
    static class BiometricResult
    {
        /**
         * Stays ERRORAUTH unless a callback overwrites it.
         */
        RESULT matchResult = RESULT.ERRORAUTH;
        Signature authSignature = null;
        final Semaphore completionSemaphore = new Semaphore(0, true);
    }

    /**
     * Binds the prompt to a Signature and restricts it to strong biometrics.
     */
    public static class StrongMatcher extends BiometricMatcher
    {
        public StrongMatcher(Context context, ProtocolType protocolType)
        {
            super(context, protocolType);
        }

        @Override
        protected boolean isStrongBiometric()
        {
            return true;
        }
    }

    /**
     * Accepts weak biometrics and runs without a crypto object.
     */
    public static class WeakMatcher extends BiometricMatcher
    {
        public WeakMatcher(Context context, ProtocolType protocolType)
        {
            super(context, protocolType);
        }

        @Override
        protected boolean isStrongBiometric()
        {
            return false;
        }
    }
}
