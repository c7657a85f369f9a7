/*
 * Connects the matcher interface to the PIN screen for the identify, enroll or register, and
 * settings flows. Each flow builds an Intent whose ACTION extra is a PinAction ordinal and which
 * always asks for global enrollment. It then passes that Intent to the caller's activity proxy
 * with the configured inactivity timeout and casts whatever comes back to the result type.
 * authenticate first loads the stored PIN config to set up anti-hammering, and refuses to open the
 * UI while the authenticator is locked. register picks ENROLL or REGISTER depending on whether a
 * global PIN already exists.
 */
package com.dorrotro.android.client.asm.authui.pin;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.dorrotro.android.client.asm.api.AsmException;
import com.dorrotro.android.client.asm.pinmanagement.PinDatabase;
import com.dorrotro.android.client.asm.pinmanagement.PinManager;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;
import com.dorrotro.android.client.asm.sdk.UVTMatcherInParams;
import com.dorrotro.android.client.asm.sdk.UVTMatcherOutParams;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;

public class PINMatcher implements IMatcher {
    private static final String LOG_TAG = PINMatcher.class.getSimpleName();
    private static final Class<PINActivity> activityClass = PINActivity.class;

    private final Context context;

    /**
     * The screen receives these constants as their ordinals, so reordering them changes the
     * integers it gets.
     */
    enum PinAction {
        ENROLL, REGISTER, IDENTIFY, MANAGE, MAX
    };

    public PINMatcher(Context context, ProtocolType protocolType) {
        this.context = context;
    }

    /**
     * Both extras are set on every flow, so the screen always acts on the global PIN rather than a
     * per-app one.
     */
    private Intent createIntent(PinAction pinAction) {
        Intent authIntent = new Intent(context, activityClass);
        authIntent.putExtra("ACTION", pinAction.ordinal());
        // Use the global PIN enrollment
        authIntent.putExtra("GLOBAL_ENROLLMENT", true);
        return authIntent;
    }

    private MatcherOutParams launchPinUi(PinAction pinAction,
            MatcherInParams matcherInParams) {
        // Wrong parameter types produce an ERRORAUTH result, but a missing caller activity below
        // throws instead.
        if (!(matcherInParams instanceof UVTMatcherInParams)) {
            Logger.e(LOG_TAG, "Invalid input params, expected UVTMatcherInParams");
            return new UVTMatcherOutParams(RESULT.ERRORAUTH, null, null, null);
        }
        if (!matcherInParams.getCallerActivityProxy().hasActivity()) {
            throw new IllegalArgumentException(
                    "Caller Activity is required for openning PIN UI");
        }
        final Intent authIntent = createIntent(pinAction);
        if (matcherInParams.getExtensions() != null) {
            // Extensions are applied in list order and unknown ids are ignored, so a later prompt
            // extension overwrites an earlier one.
            for (final Extension extension : matcherInParams.getExtensions()) {
                switch (extension.id) {
                case "dorrotro.prompt":
                    // The extension data must be URL-safe Base64 without padding, and the decoded
                    // bytes become the prompt text.
                    byte datadecoded[] = Base64.decode(extension.data, Base64.URL_SAFE|Base64.NO_PADDING|Base64.NO_WRAP);
                    final String prompt = new String(datadecoded);
                    authIntent.putExtra("KEY_PROMPT_TEXT", prompt);
                    break;
                case "dorrotro.manageAuthenticator":
                    authIntent.removeExtra("ACTION");
                    // 3 is the ordinal of MANAGE (ENROLL 0, REGISTER 1, IDENTIFY 2, MANAGE 3), so
                    // this turns any flow into the management screen.
                    authIntent.putExtra("ACTION", 3);
                    break;
                case "dorrotro.showWhenLocked":
                    authIntent.putExtra("KEY_SHOW_WHEN_LOCKED", true);
                    break;
                default:
                    break;
                }
            }
        }
        // The object returned by the proxy is cast, so the screen's result must be a
        // MatcherOutParams or a ClassCastException follows.
        return (MatcherOutParams) matcherInParams.getCallerActivityProxy()
                .startActivityForResult(
                        authIntent,
                        matcherInParams,
                        AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.inactivityTimeout)
                                .getAsInt());
    }

    @Override
    public MatcherOutParams authenticate(MatcherInParams p) {
        // The config is read with the caller, app and key ids, using the same global enrollment
        // the Intent requests.
        final PinDatabase.PinConfig pinConfig = new PinManager(p.getAAID(), context, null)
                .setCallerId(p.getCallerId()).setAppId(p.getAppId())
                .setKeyId(p.getKeyId()).setGlobalEnrollment(true).getPinConfig();
        // The lockout limits must be set on the callback before getLockedState is queried; a
        // positive value means locked, and the UI is never launched in that case.
        if (p.getAntiHammeringCallback().setMaxFalseAttempts(
                pinConfig.maxFalseAttempts).setLockoutPeriod(pinConfig.lockoutPeriod)
                .setProbationPeriod(pinConfig.probationPeriod).getLockedState() > 0L) {
            throw new AsmException(Outcome.USER_LOCKOUT, "The Authenticator is locked");
        }
        return launchPinUi(PinAction.IDENTIFY, p);
    }

    @Override
    public void cancel() {
    }

    @Override
    public MatcherDefinedParamsClassList getMatcherDefinedParamsClassList() {
        return new MatcherDefinedParamsClassList(UVTMatcherInParams.class,
                UVTMatcherOutParams.class, MatcherSettingsInParams.class,
                MatcherSettingsOutParams.class);
    }

    @Override
    public EnrollState isUserEnrolled() {
        return EnrollState.UNAVAILABLE;
    }

    @Override
    public boolean isUserIDValid(byte[] userId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MatcherOutParams register(MatcherInParams p) {
        final PinManager pinManager = new PinManager(p.getAAID(), context, null)
                .setGlobalEnrollment(true);
        // If no global PIN exists, leftover PIN data is removed first so enrollment starts from an
        // empty state.
        final PinAction pinAction =
                pinManager.isEnrolled() ? PinAction.REGISTER : PinAction.ENROLL;
        if (pinAction == PinAction.ENROLL) {
            pinManager.remove();
        }
        return launchPinUi(pinAction, p);
    }

    @Override
    public MatcherSettingsOutParams settings(MatcherSettingsInParams p) {
        // A null input gives an ERRORAUTH result rather than throwing.
        if (p == null) {
            Logger.e(LOG_TAG, "Invalid input params");
            return new MatcherSettingsOutParams(RESULT.ERRORAUTH);
        }
        if (!p.getCallerActivityProxy().hasActivity()) {
            throw new IllegalArgumentException(
                    "Caller Activity is required for openning PIN settings UI");
        }
        // Settings always opens the MANAGE action, and no extensions are applied here.
        return (MatcherSettingsOutParams) p.getCallerActivityProxy()
                .startActivityForResult(createIntent(PinAction.MANAGE), p,
                        AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.inactivityTimeout)
                                .getAsInt());
    }

}
