/*
 * Implements a matcher that verifies only user presence. Both register and authenticate route to
 * runConfirmation, which shows ConfirmationActivity through the caller's activity proxy; once the
 * user confirms, it builds a UVT from the AAID and final challenge with UVTHelper. The prompt
 * comes from a base64 prompt extension, otherwise from the registration resource string or the
 * transaction text, and finally from the authentication resource string. A showTransaction
 * extension whose data is the text false skips the screen entirely. No per-call state is kept, so
 * cancel has nothing to stop.
 */
package com.dorrotro.android.client.asm.presence;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;
import com.dorrotro.android.client.asm.sdk.UVTMatcherInParams;
import com.dorrotro.android.client.asm.sdk.UVTMatcherOutParams;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.ConfirmationActivity;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.uaf.UVTHelper;

import java.util.ArrayList;

import on.PresenceStrings;

/***
 * Simple Auth Matcher which returns the UVT without doing any matching.
 *
 */
public class PresenceMatcher implements IMatcher {
    /**
     * Selects which default prompt runConfirmation falls back to when no prompt extension supplies
     * one.
     */
    public enum OperationType2 {
        REGISTER,
        AUTHENTICATE
    }

    private static final String LOG_TAG = "PresenceMatcher";

    // Configuration
    private final Context context;


    /**
     * Creates a new instance of a local matcher
     *
     * @param ctx   Application context
     * @param ptype Protocol type
     */
    public PresenceMatcher(Context ctx, ProtocolType ptype) {
        context = ctx;
    }


    /**
     * Input must be a UVTMatcherInParams, the class declared in getMatcherDefinedParamsClassList;
     * anything else yields ERRORAUTH with no UVT rather than an exception. A missing caller
     * activity, by contrast, throws, because the confirmation screen cannot be started without
     * one.
     */
    private IMatcher.MatcherOutParams runConfirmation(OperationType2 operationType, IMatcher.MatcherInParams params) {
        if (!(params instanceof UVTMatcherInParams)) {
            Logger.e(LOG_TAG, "Invalid input params, expected UVTMatcherInParams");
            return new UVTMatcherOutParams(RESULT.ERRORAUTH, null, null, null);
        }

        if (!params.getCallerActivityProxy().hasActivity()) {
            throw new IllegalArgumentException("Caller Activity is required for openning Presence ASM UI");
        }

        Intent i = params.getCallerActivityProxy().createIntent(ConfirmationActivity.class);

        // Any chance there's a custom prompt text from the server?
        String text = null;
        if (params.getExtensions() != null) {
            for (IMatcher.Extension extension : params.getExtensions()) {
                // Prompt data is decoded as URL-safe base64 without padding or line wraps. If the
                // prompt extension appears more than once, the last occurrence wins.
                if (extension.id.equals("dorrotro.prompt")) {
                    text = new String(Base64.decode(extension.data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
                }

                if (extension.id.equals("dorrotro.showTransaction")) {
                    // The data bytes are compared as text with false. On a match the method
                    // returns at once with SUCCESS and a fresh UVT, so no screen is shown and any
                    // later extensions are never read.
                    if (new String(extension.data).equals("false")) {
                        byte[] uvt = new UVTHelper(params.getAAID(), params.getFinalChallenge()).createUVT();
                        return new UVTMatcherOutParams(RESULT.SUCCESS, null, new ArrayList<IMatcher.Extension>(), uvt);
                    }
                }
            }
        }

        if (text == null) {
            // No custom confirmation prompt. Pick a default one based on the operation.
            switch (operationType) {
                case REGISTER:
                    text = context.getResources().getString(PresenceStrings.registerPrompt);
                    break;
                case AUTHENTICATE:
                    // For authentication the transaction text takes precedence over the generic
                    // resource prompt; the resource is used only when that text is null.
                    text = params.getTransText();
                    if (text == null) {
                        text = context.getResources().getString(PresenceStrings.authenticatePrompt);
                    }
                    break;
                default:
                    break;
            }
        }

        i.putExtra("KEY_PROMPT_TEXT", text);

        // Starts the confirmation screen through the proxy, passing the configured inactivity
        // timeout, and maps the returned Outcome to a RESULT. An Outcome with no RESULT
        // counterpart becomes ERRORAUTH.
        @SuppressWarnings("unchecked")
        Outcome result = params.getCallerActivityProxy().startActivityForResult(i, params, AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.inactivityTimeout).getAsInt());
        RESULT r = RESULT.fromOutcome(result);
        // The UVT will be set if the user confirmed the request.

        byte[] uvt = null;
        // Only a confirmed request gets a UVT. CANCEL, TIMEOUT and every other result come back
        // with a null UVT and that same result code.
        if (r == RESULT.SUCCESS) {
            uvt = new UVTHelper(params.getAAID(), params.getFinalChallenge()).createUVT();
        }

        return new UVTMatcherOutParams(r, null, new ArrayList<Extension>(), uvt);
    }

    @Override
    public IMatcher.MatcherOutParams authenticate(IMatcher.MatcherInParams params) {
        return runConfirmation(OperationType2.AUTHENTICATE, params);
    }

    @Override
    public void cancel() {
        // Nothing to do here.
    }

    @Override
    public MatcherDefinedParamsClassList getMatcherDefinedParamsClassList() {
        return new MatcherDefinedParamsClassList(UVTMatcherInParams.class, UVTMatcherOutParams.class, null, null);
    }

    @Override
    public EnrollState isUserEnrolled() {
        // Always UNAVAILABLE, whatever the device state; presence involves nothing to enroll.
        return EnrollState.UNAVAILABLE;
    }

    @Override
    public boolean isUserIDValid(byte[] userId) {
        return false;
    }

    @Override
    public IMatcher.MatcherOutParams register(IMatcher.MatcherInParams params) {
        return runConfirmation(OperationType2.REGISTER, params);
    }

    @Override
    public MatcherSettingsOutParams settings(MatcherSettingsInParams params) {
        return null;
    }

}
