package com.dorrotro.android.client.asm.authenticator.matcherparams;

import android.content.Context;

import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.UVTMatcherOutParams;

import java.security.Signature;

/**
 * Result of a matcher whose key the key store guards: the match result and, when the matcher
 * unlocks the key itself (AK managed), the Signature the user authorised. It carries no UVT.
 */
public class KSMatcherOutParams extends UVTMatcherOutParams {
    private final Signature authSignature;

    private KSMatcherOutParams(IMatcher.RESULT result, Signature authSignature) {
        setMatchResult(result);
        this.authSignature = authSignature;
    }

    public Signature getAuthSignature() {
        return authSignature;
    }

    public static class KSMatcherOutParamsBuilder {
        private Signature authSignature;
        private IMatcher.RESULT matchResult = IMatcher.RESULT.ERRORAUTH;

        public KSMatcherOutParamsBuilder setAuthSignature(Signature authSignature) {
            this.authSignature = authSignature;
            return this;
        }

        public KSMatcherOutParamsBuilder setMatchResult(IMatcher.RESULT matchResult) {
            this.matchResult = matchResult;
            return this;
        }

        public KSMatcherOutParams createKSMatcherOutParams(Context context) {
            return new KSMatcherOutParams(matchResult, authSignature);
        }
    }
}
