/*
 * Outcome values that the client maps to and from four numeric code spaces: UAF error, UAF ASM
 * status, UAF command status and CAL error. Each constant holds its own Codes instance. Constants
 * declared without codes, and any code space a constant leaves unset, carry the defaults 255, 1, 1
 * and 1. The four from* methods reverse a code by scanning the constants in declaration order. A
 * code that matches no constant, or that equals FAILURE's default, gives FAILURE.
 */
package com.dorrotro.android.client.utils;

public enum Outcome
{
    SUCCESS(new Codes().uafError(0).uafAsmStatus(0).uafCmdStatus(0).calError(0)),
    FAILURE,
    WAIT_USER_ACTION(new Codes().uafError(1)),
    INSECURE_TRANSPORT(new Codes().uafError(2)),
    /**
     * CANCELED maps to different numbers in each space, for example UAF command status 5 and CAL
     * error 13, so a code must be looked up with the method for its own space.
     */
    CANCELED(new Codes().uafError(3).uafAsmStatus(3).uafCmdStatus(5).calError(13)),
    NOT_COMPATIBLE(new Codes().uafError(4)),
    NO_MATCH(new Codes().uafError(5)),
    PROTOCOL_ERROR(new Codes().uafError(6)),
    APP_NOT_FOUND(new Codes().uafError(7)),
    KEY_DISAPPEARED_PERMANENTLY(new Codes().uafError(9).uafAsmStatus(9).uafCmdStatus(9).calError(14)),
    ACCESS_DENIED(new Codes().uafError(12).uafAsmStatus(2).uafCmdStatus(2)),
    INVALID_TRANSACTION_CONTENT(new Codes().uafError(13).uafAsmStatus(4).uafCmdStatus(4)),
    USER_NOT_RESPONSIVE(new Codes().uafError(14).uafAsmStatus(14).uafCmdStatus(14).calError(18)),
    INSUFFICIENT_AUTHENTICATOR_RESOURCES(new Codes().uafError(15).uafAsmStatus(15).uafCmdStatus(15)),
    USER_LOCKOUT(new Codes().uafError(16).uafAsmStatus(16).uafCmdStatus(16).calError(11)),
    AUTHENTICATOR_DISCONNECTED(new Codes().uafAsmStatus(11)),
    USER_NOT_ENROLLED(new Codes().uafError(17).uafAsmStatus(17).uafCmdStatus(3).calError(15)),
    CMD_NOT_SUPPORTED(new Codes().uafCmdStatus(6).calError(2)),
    ATTESTATION_NOT_SUPPORTED(new Codes().uafCmdStatus(7)),
    PARAMS_INVALID(new Codes().uafCmdStatus(8)),
    TIMEOUT(new Codes().uafCmdStatus(10)),
    ERR_PIN_SLOTRESET(new Codes().uafCmdStatus(13)),
    AUTHENTICATOR_EXISTS(new Codes().uafCmdStatus(17)),
    SAMSUNG_USER_LOCKOUT(new Codes().uafCmdStatus(16383)),
    ALREADY_INITIALIZED,
    NOT_INSTALLED,
    CHANGE_AUTHENTICATOR,
    NOT_SUPPORTED,
    INVALID_MESSAGE,
    BAD_TOKEN,
    MISMATCH,
    FALLBACK(new Codes().uafError(12287).uafAsmStatus(12287).uafCmdStatus(238).calError(16)),
    SYSTEM_CANCELED(new Codes().uafError(18).uafAsmStatus(18).uafCmdStatus(18).calError(17)),
    TOO_MANY_ATTEMPTS,
    DEREGISTERED_INVALID_KEY,
    DEREGISTERED_USER_NOT_ENROLLED;

    /**
     * Never null: the no-argument constructor installs a default Codes.
     */
    private final Codes mCodes;

    private Outcome()
    {
        this.mCodes = new Codes();
    }

    private Outcome(final Codes codes)
    {
        this.mCodes = codes;
    }

    /**
     * Chainable builder: each setter stores a value and returns the same instance. UAF values are
     * narrowed to short by cast, which keeps every code used here intact; the largest is 16383.
     */
    private static class Codes
    {
        public short mUafError = (short)255;

        public short mUafAsmStatus = 1;

        public short mUafCmdStatus = 1;

        public int mCalError = 1;

        public Codes uafError(int errorCode)
        {
            this.mUafError =  (short)errorCode;

            return this;
        }

        public Codes uafAsmStatus(int errorCode)
        {
            this.mUafAsmStatus =  (short)errorCode;

            return this;
        }

        public Codes uafCmdStatus(int errorCode)
        {
            this.mUafCmdStatus =  (short)errorCode;

            return this;
        }

        public Codes calError(int errorCode)
        {
            this.mCalError =  errorCode;

            return this;
        }
    }

    public static Outcome fromUafErrorCode(short uafErrorCode)
    {
        Outcome returnValue = FAILURE;

        // FAILURE's own default code (255 here) returns FAILURE at once, before the scan.
        if(FAILURE.getUafErrorCode() == uafErrorCode) {
            return returnValue;
        }

        // The first match in declaration order wins; for example, 12 gives ACCESS_DENIED, and
        // unknown codes keep FAILURE. A lookup does not always map back to the same constant:
        // AUTHENTICATOR_DISCONNECTED has the default UAF error 255, so passing its code to
        // fromUafErrorCode returns FAILURE.
        for(Outcome outcomeValue : Outcome.values()) {
            if(outcomeValue.getUafErrorCode() == uafErrorCode) {
                returnValue = outcomeValue;
                break;
            }
        }

        return returnValue;
    }

    public static Outcome fromAsmStatusCode(short asmStatusCode)
    {
        Outcome returnValue = FAILURE;

        if(FAILURE.getUafAsmStatusCode() == asmStatusCode) {
            return returnValue;
        }

        // Example: ASM status 2 matches ACCESS_DENIED, while 11 matches
        // AUTHENTICATOR_DISCONNECTED.
        for(Outcome outcomeValue : Outcome.values()) {
            if(outcomeValue.getUafAsmStatusCode() == asmStatusCode) {
                returnValue = outcomeValue;
                break;
            }
        }

        return returnValue;
    }

    public static Outcome fromUafCmdStatusCode(short cmdStatusCode)
    {
        Outcome returnValue = FAILURE;

        if(FAILURE.getUafCmdStatusCode() == cmdStatusCode) {
            return returnValue;
        }

        // Example: command status 3 gives USER_NOT_ENROLLED, since CANCELED uses 5 in this space.
        for(Outcome outcomeValue : Outcome.values()) {
            if(outcomeValue.getUafCmdStatusCode() == cmdStatusCode) {
                returnValue = outcomeValue;
                break;
            }
        }

        return returnValue;
    }

    public static Outcome fromCalErrorCode(int calErrorCode)
    {
        Outcome returnValue = FAILURE;

        if(FAILURE.getCalErrorCode() == calErrorCode) {
            return returnValue;
        }

        // Example: CAL error 11 gives USER_LOCKOUT, and 17 gives SYSTEM_CANCELED.
        for(Outcome outcomeValue : Outcome.values()) {
            if(outcomeValue.getCalErrorCode() == calErrorCode) {
                returnValue = outcomeValue;
                break;
            }
        }

        return returnValue;
    }

    public short getUafErrorCode()
    {
        return this.mCodes.mUafError;
    }

    public short getUafAsmStatusCode()
    {
        return this.mCodes.mUafAsmStatus;
    }

    public short getUafCmdStatusCode()
    {
        return this.mCodes.mUafCmdStatus;
    }

    public int getCalErrorCode()
    {
        return this.mCodes.mCalError;
    }
}
