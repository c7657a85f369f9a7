/*
 * Verifies the user by showing the device keyguard confirmation screen through KgActivity.
 * register and authenticate both call startKeyguard. That method builds an intent carrying the
 * operation type, the transaction text and an optional prompt, launches it through the caller's
 * activity proxy, and stores the returned result in mResult. Each operation then wraps mResult in
 * KSMatcherOutParams. Enrollment means the keyguard is secure. settings always reports ERRORAUTH,
 * cancel does nothing, and every user ID is accepted.
 */
package com.dorrotro.android.client.asm.keyguard;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;

import com.dorrotro.android.client.asm.authenticator.matcherparams.KSMatcherOutParams;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;
import com.dorrotro.android.client.asm.sdk.UVTMatcherInParams;
import com.dorrotro.android.client.asm.sdk.UVTMatcherOutParams;
import com.dorrotro.android.client.utils.Logger;

public class KgMatcher implements IMatcher {

    private static final String TAG = KgMatcher.class.getSimpleName();
    private final Context context;
    /**
     * Starts as SUCCESS and keeps the last operation's value between calls. Each startKeyguard
     * call overwrites it, and register or authenticate reads it right afterwards.
     */
    public IMatcher.RESULT mResult = IMatcher.RESULT.SUCCESS;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KgMatcher(Context context, ProtocolType protocolType) {
        this.context = context;
    }

    @Override
    public MatcherDefinedParamsClassList getMatcherDefinedParamsClassList() {
        return new MatcherDefinedParamsClassList(UVTMatcherInParams.class, UVTMatcherOutParams.class,
                MatcherSettingsInParams.class, MatcherSettingsOutParams.class);
    }

    @Override
    public void cancel() {
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public EnrollState isUserEnrolled() {
        // The keyguard check is only done on API 21 or above; older versions get an exception
        // instead of an enroll state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new IllegalStateException("Keyguard is not supported on this version of Android");
        }

        KeyguardManager keyguardManager =
                (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        // A secured keyguard counts as ENROLLED; an unsecured one gives NOT_ENROLLED.
        return keyguardManager.isKeyguardSecure() ? EnrollState.ENROLLED : EnrollState.NOT_ENROLLED;

    }

    @Override
    public boolean isUserIDValid(byte[] bytes) {
        // Accepts every user ID without reading it, null or empty included.
        return true;
    }

    @Override
    public MatcherOutParams register(MatcherInParams matcherInParams) {
        // true marks a registration, which KgActivity uses to pick the registration prompt when no
        // custom prompt is given.
        startKeyguard(matcherInParams, true);

        if (mResult != IMatcher.RESULT.SUCCESS) {
            Logger.e(TAG, "perform registration failed.");
        }

        // The output params are built even on failure; only the log line above marks it.
        return new KSMatcherOutParams.KSMatcherOutParamsBuilder()
                .setMatchResult(mResult).createKSMatcherOutParams(context);
    }

    @Override
    public MatcherOutParams authenticate(MatcherInParams matcherInParams) {
            // false makes KgActivity choose the transaction prompt if transaction text is
            // non-null, otherwise the authentication prompt.
            startKeyguard(matcherInParams, false);
        if (mResult != IMatcher.RESULT.SUCCESS) {
            Logger.e(TAG, "perform authentication failed.");
        }

        return new KSMatcherOutParams.KSMatcherOutParamsBuilder()
                .setMatchResult(mResult).createKSMatcherOutParams(context);
    }

    @Override
    public MatcherSettingsOutParams settings(MatcherSettingsInParams matcherSettingsInParams) {
        // Settings are not handled by this matcher, so ERRORAUTH is always returned.
        return new MatcherSettingsOutParams(IMatcher.RESULT.ERRORAUTH);
    }

    private void startKeyguard(MatcherInParams matcherInParams, boolean isRegistration) {

        // KgActivity has to be launched from an existing activity, so a proxy without one is
        // rejected before any intent is built.
        if (!matcherInParams.getCallerActivityProxy().hasActivity()) {
            throw new IllegalArgumentException("Caller Activity is required for openning KeyGuard UI");
        }

        Intent intent = new Intent(context, KgActivity.class);

        intent.putExtra("KEY_IS_REG_OPERATION", isRegistration);
        // The text may be null; KgActivity only checks whether it is null to choose between the
        // transaction and authentication prompts.
        intent.putExtra("TRANSACTION_TEXT", matcherInParams.getTransText());

        if (matcherInParams.getExtensions() != null) {
            for (IMatcher.Extension ext : matcherInParams.getExtensions()) {
                // Only the first dorrotro.prompt extension is used; its data is unpadded URL-safe
                // Base64 and is decoded with the platform default charset.
                if (ext.id.equals("dorrotro.prompt")) {
                    // Base64.decode throws IllegalArgumentException on malformed input, and
                    // nothing here catches it.
                    byte[] decoded = Base64.decode(ext.data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                    // An empty decoded prompt is still passed on; KgActivity treats an empty
                    // prompt like a missing one and uses its default text.
                    intent.putExtra("KEY_PROMPT_TEXT", new String(decoded));
                    break;
                }
            }
        }

        // The proxy's return value is cast to RESULT and stored. KgActivity maps the keyguard
        // outcome before it finishes: RESULT_OK becomes SUCCESS, a cancel or back press becomes
        // CANCEL, and an unsecured keyguard becomes USER_NOT_ENROLLED.
        mResult = (IMatcher.RESULT) matcherInParams.getCallerActivityProxy().startActivityForResult(intent, null, 0);
    }
}
