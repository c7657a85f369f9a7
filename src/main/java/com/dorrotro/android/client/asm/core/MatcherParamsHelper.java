package com.dorrotro.android.client.asm.core;

import com.dorrotro.android.client.asm.authenticator.matcherparams.KSMatcherInParams;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.UVTMatcherInParams;
import com.dorrotro.android.client.utils.ActivityProxy;

/**
 * Chooses how a matcher proves the user's verification to the kernel and builds its input: a
 * user verification token (UVT), a key the kernel unlocks through the matcher (AK managed), or
 * nothing more than the match result.
 */
public final class MatcherParamsHelper {
    public enum AuthenticatorMatcherType {
        MATCHER_TYPE_UVT, MATCHER_TYPE_AKMANAGED, MATCHER_TYPE_DEFAULT
    }

    private MatcherParamsHelper() {
    }

    public static AuthenticatorMatcherType getMatcherType(boolean isAKManaged, boolean isRoaming, IMatcher matcher) {
        if (isAKManaged) {
            return AuthenticatorMatcherType.MATCHER_TYPE_AKMANAGED;
        }
        if (UVTMatcherInParams.class.isAssignableFrom(matcher.getMatcherDefinedParamsClassList().getMatcherInParamsClass())) {
            return AuthenticatorMatcherType.MATCHER_TYPE_UVT;
        }
        return AuthenticatorMatcherType.MATCHER_TYPE_DEFAULT;
    }

    public static IMatcher.MatcherInParams createMatcherInParams(AuthenticatorMatcherType type, GetInfoParams getInfoParams, byte[] finalChallenge,
                                                                IMatcher.IAntiHammeringCallback antiHammering, String aaid, ActivityProxy activityProxy, boolean hasRegistrations) {
        switch (type) {
            case MATCHER_TYPE_UVT:
                return new UVTMatcherInParams(getInfoParams.getCustomUIJson(), getInfoParams.getTransText(), finalChallenge, antiHammering, aaid, hasRegistrations, activityProxy);
            case MATCHER_TYPE_AKMANAGED:
                return new KSMatcherInParams(getInfoParams.getCustomUIJson(), getInfoParams.getTransText(), finalChallenge, antiHammering, aaid, hasRegistrations, activityProxy);
            default:
                return new IMatcher.MatcherInParams(getInfoParams.getCustomUIJson(), getInfoParams.getTransText(), finalChallenge, antiHammering, aaid, hasRegistrations, activityProxy);
        }
    }

    public static IMatcher.MatcherSettingsInParams createMatcherManageInParams(IMatcher matcher, IMatcher.IAntiHammeringCallback antiHammering, String aaid, ActivityProxy activityProxy) {
        return new IMatcher.MatcherSettingsInParams(antiHammering, aaid, activityProxy);
    }
}
