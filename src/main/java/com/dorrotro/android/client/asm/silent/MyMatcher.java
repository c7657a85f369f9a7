/*
 * Matcher that succeeds at once for both registration and authentication, with no user
 * interaction. Each call builds a UVT from the request's AAID and final challenge. It returns that
 * UVT with SUCCESS, null in the second slot and an empty list.
 */
package com.dorrotro.android.client.asm.silent;

import android.content.Context;

import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;
import com.dorrotro.android.client.asm.sdk.UVTMatcherInParams;
import com.dorrotro.android.client.asm.sdk.UVTMatcherOutParams;
import com.dorrotro.android.uaf.UVTHelper;

import java.util.ArrayList;

public class MyMatcher implements IMatcher {

    /**
     * Neither argument is kept, so instances hold no state and cancel has nothing to stop.
     */
    public MyMatcher(Context context, ProtocolType protocolType) {
    }

    @Override
    public MatcherOutParams authenticate(MatcherInParams inParams) {

        UVTHelper uvtHelper = new UVTHelper(inParams.getAAID(), inParams.getFinalChallenge());

        return new UVTMatcherOutParams(RESULT.SUCCESS, null, new ArrayList<>(), uvtHelper.createUVT());
    }

    @Override
    public void cancel() {

    }

    @Override
    public MatcherDefinedParamsClassList getMatcherDefinedParamsClassList() {
        // Lists the UVT in and out types, which match the UVTMatcherOutParams that authenticate
        // and register return.
        return new MatcherDefinedParamsClassList(UVTMatcherInParams.class, UVTMatcherOutParams.class, MatcherSettingsInParams.class, MatcherSettingsOutParams.class);
    }

    @Override
    public EnrollState isUserEnrolled() {
        // Reports UNAVAILABLE; nothing is ever enrolled here.
        return EnrollState.UNAVAILABLE;
    }

    @Override
    public boolean isUserIDValid(byte[] userID) {
        // Any user id is accepted, including an empty array.
        return true;
    }

    @Override
    public MatcherOutParams register(MatcherInParams inParams) {

        UVTHelper uvtHelper = new UVTHelper(inParams.getAAID(), inParams.getFinalChallenge());

        return new UVTMatcherOutParams(RESULT.SUCCESS, null, new ArrayList<>(), uvtHelper.createUVT());
    }

    @Override
    public MatcherSettingsOutParams settings(MatcherSettingsInParams inParams) {
        return new MatcherSettingsOutParams(RESULT.SUCCESS);
    }

}
