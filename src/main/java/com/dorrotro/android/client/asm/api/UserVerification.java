/*
 * Lists the UAF user verification methods, each as one bit of a long. getUafValue(EnumSet) ORs a
 * set into a mask. getTitle turns a mask into a localized title by testing bits in a fixed
 * priority order and returning the first match.
 */
package com.dorrotro.android.client.asm.api;

import android.content.Context;

import java.util.EnumSet;

import res.UserVerificationStrings;

public enum UserVerification {
    USER_VERIFY_PRESENCE(Values.withValue(new Values(), 0x00000001L)),
    USER_VERIFY_FINGERPRINT(Values.withValue(new Values(), 0x00000002L)),
    USER_VERIFY_PASSCODE(Values.withValue(new Values(), 0x00000004L)),
    USER_VERIFY_VOICEPRINT(Values.withValue(new Values(), 0x00000008L)),
    USER_VERIFY_FACEPRINT(Values.withValue(new Values(), 0x00000010L)),
    USER_VERIFY_LOCATION(Values.withValue(new Values(), 0x00000020L)),
    USER_VERIFY_EYEPRINT(Values.withValue(new Values(), 0x00000040L)),
    USER_VERIFY_PATTERN(Values.withValue(new Values(), 0x00000080L)),
    USER_VERIFY_HANDPRINT(Values.withValue(new Values(), 0x00000100L)),
    USER_VERIFY_NONE(Values.withValue(new Values(), 0x00000200L)),
    USER_VERIFY_ALL(Values.withValue(new Values(), 0x00000400L));

    public static String getTitle(Context context, long userVerificationFlags) {
        int id;

        // The combined title needs all three bits at once, e.g. 0x86 (fingerprint 0x2, passcode
        // 0x4, pattern 0x80).
        if (((USER_VERIFY_FINGERPRINT.getUafValue() & userVerificationFlags) != 0)
                && ((USER_VERIFY_PASSCODE.getUafValue() & userVerificationFlags) != 0)
                && ((USER_VERIFY_PATTERN.getUafValue() & userVerificationFlags) != 0)) {
            id = UserVerificationStrings.titleFingerprintPasscodePattern;
        } else if ((USER_VERIFY_FINGERPRINT.getUafValue() & userVerificationFlags) != 0
                || (USER_VERIFY_VOICEPRINT.getUafValue() & userVerificationFlags) != 0
                || (USER_VERIFY_FACEPRINT.getUafValue() & userVerificationFlags) != 0
                || (USER_VERIFY_EYEPRINT.getUafValue() & userVerificationFlags) != 0
                || (USER_VERIFY_HANDPRINT.getUafValue() & userVerificationFlags) != 0) {
            id = UserVerificationStrings.titleBiometric;
        } else if ((USER_VERIFY_PASSCODE.getUafValue() & userVerificationFlags) != 0) {
            id = UserVerificationStrings.titlePasscode;
        } else if ((USER_VERIFY_PATTERN.getUafValue() & userVerificationFlags) != 0) {
            id = UserVerificationStrings.titlePattern;
        } else if ((USER_VERIFY_PRESENCE.getUafValue() & userVerificationFlags) != 0) {
            id = UserVerificationStrings.titlePresence;
        } else if ((USER_VERIFY_LOCATION.getUafValue() & userVerificationFlags) != 0) {
            id = UserVerificationStrings.titleLocation;
        } else if ((userVerificationFlags & USER_VERIFY_NONE.getUafValue()) != 0) {
            id = UserVerificationStrings.titleNone;
        } else {
            return null;
        }

        return context.getString(id);
    }

    /**
     * Combines the UAF values of the given set
     *
     * @param userVerification set of {@link UserVerification}
     * @return bitwise OR of the UAF values of all entries
     */
    public static long getUafValue(EnumSet<UserVerification> userVerification) {
        // An empty set yields 0; {FINGERPRINT, PASSCODE} yields 0x2 | 0x4 = 0x6.
        long result = 0;
        for (UserVerification entry : userVerification) {
            result |= entry.getUafValue();
        }

        return result;
    }

    /**
     * Holder filled through withValue so each constant's bit can be given inline in its
     * declaration.
     */
    private static class Values {
        private long value;

        private static Values withValue(Values values, long value) {
            values.value = value;
            return values;
        }
    }

    private final Values values;
    UserVerification(Values v) {
        this.values = v;
    }

    public long getUafValue() {
        return values.value;
    }
}
