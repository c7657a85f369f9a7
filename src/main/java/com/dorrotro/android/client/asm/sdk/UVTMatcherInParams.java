/*
 * Adds no fields of its own: its type alone marks matcher input whose verification result is a
 * user verification token, and both constructors hand everything to MatcherInParams.
 */
package com.dorrotro.android.client.asm.sdk;

import com.dorrotro.android.client.utils.ActivityProxy;

/** Input of a matcher that proves the user's verification with a user verification token. */
public class UVTMatcherInParams extends IMatcher.MatcherInParams {
    public UVTMatcherInParams() {
    }

    public UVTMatcherInParams(String customUI, String transText, byte[] finalChallenge, IMatcher.IAntiHammeringCallback ahCallback, String AAID, Boolean hasRegistrations, ActivityProxy activityProxy) {
        super(customUI, transText, finalChallenge, ahCallback, AAID, hasRegistrations, activityProxy);
    }
}
