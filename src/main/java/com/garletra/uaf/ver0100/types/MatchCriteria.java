/*
 * Checks one authenticator against a policy entry by testing each set criterion in turn and
 * returning false at the first miss.
 */
package com.garletra.uaf.ver0100.types;

import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;

import java.util.List;

/** A policy's criteria for one authenticator; an absent field matches any. */
public class MatchCriteria {
    public List<String> aaid;
    public List<String> vendorID;
    public List<String> keyIDs;
    public Long userVerification;
    public Integer keyProtection;
    public Integer matcherProtection;
    public Long attachmentHint;
    public Integer tcDisplay;
    public List<Integer> authenticationAlgorithms;
    public List<String> assertionSchemes;
    public List<Integer> attestationTypes;

    public boolean matches(AuthenticatorInfo ai) {
        // A set aaid list decides alone, and every other criterion is skipped.
        if (aaid != null) {
            return aaid.contains(ai.aaid);
        }
        // The vendor is the part of the AAID before '#', so "ABCD#0001" is compared as "ABCD".
        if (vendorID != null && !vendorID.contains(ai.aaid.split("#")[0])) {
            return false;
        }
        // Without bit 0x400 one shared bit is enough. With it, every requested bit must be
        // present, so 0x402 matches only authenticators that have both 0x400 and 0x2.
        if (userVerification != null && ((userVerification & 0x400) == 0
                ? (userVerification & ai.userVerification) == 0
                : (userVerification & ai.userVerification) != userVerification)) {
            return false;
        }
        // Each of these four needs only one shared bit.
        if (keyProtection != null && (keyProtection & ai.keyProtection) == 0
                || matcherProtection != null && (matcherProtection & ai.matcherProtection) == 0
                || attachmentHint != null && (attachmentHint & ai.attachmentHint) == 0
                || tcDisplay != null && (tcDisplay & ai.tcDisplay) == 0) {
            return false;
        }
        if (authenticationAlgorithms != null && !authenticationAlgorithms.contains((int) ai.authenticationAlgorithm)) {
            return false;
        }
        if (assertionSchemes != null && !assertionSchemes.contains(ai.assertionScheme)) {
            return false;
        }
        // This test comes last because it returns at once: true if any of the authenticator's
        // attestation types is listed, and false if none is or it has none.
        if (attestationTypes != null) {
            for (Short type : ai.attestationTypes) {
                if (attestationTypes.contains((int) type)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
