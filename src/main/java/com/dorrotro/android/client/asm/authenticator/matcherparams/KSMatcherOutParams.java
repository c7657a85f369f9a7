package com.dorrotro.android.client.asm.authenticator.matcherparams;

import android.content.Context;

import com.dorrotro.android.client.asm.sdk.IMatcher;

import java.security.Signature;

/** Result of an AK managed matcher: the match result and the Signature the user authorised. */
public class KSMatcherOutParams extends IMatcher.MatcherOutParams {
    private final Signature authSignature;

    private KSMatcherOutParams(IMatcher.RESULT result, Signature authSignature) {
        super(result);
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
