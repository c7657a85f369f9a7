package com.dorrotro.android.client.asm.authenticator.matcherparams;

import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.utils.ActivityProxy;

import java.security.Signature;

/**
 * Input of a matcher that unlocks the registration's key itself (AK managed): the kernel hands it
 * a Signature bound to the key, which the matcher gets authorised by the user.
 */
public class KSMatcherInParams extends IMatcher.MatcherInParams {
    private Signature signatureObject;

    public KSMatcherInParams() {
    }

    public KSMatcherInParams(String customUI, String transText, byte[] finalChallenge, IMatcher.IAntiHammeringCallback ahCallback, String AAID, Boolean hasRegistrations, ActivityProxy activityProxy) {
        super(customUI, transText, finalChallenge, ahCallback, AAID, hasRegistrations, activityProxy);
    }

    public Signature getSignatureObject() {
        return signatureObject;
    }

    public KSMatcherInParams setSignatureObject(Signature signatureObject) {
        this.signatureObject = signatureObject;
        return this;
    }
}
