package com.dorrotro.android.client.asm.pinmanagement;

import android.content.Context;

import com.dorrotro.android.client.asm.api.AsmException;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.utils.Outcome;

/**
 * Enrolls, checks and changes the PIN of the PIN authenticator. Every wrong PIN counts towards the
 * anti-hammering lock of the authenticator; reaching it locks the PIN for the lockout period, or
 * erases the registrations when there is none.
 */
public class PinManager {
    public enum VerifyStatus {
        SUCCESS, FAILURE, PIN_LOCKOUT, PIN_ERASED
    }

    private final String aaid;
    private final Context context;
    private final IMatcher.IAntiHammeringCallback antiHammering;
    private String callerId;
    private String appId;
    private String keyId;
    private boolean globalEnrollment = true;

    public PinManager(String aaid, Context context, IMatcher.IAntiHammeringCallback antiHammering) {
        this.aaid = aaid;
        this.context = context;
        this.antiHammering = antiHammering;
    }

    public PinManager setCallerId(String callerId) { this.callerId = callerId; return this; }
    public PinManager setAppId(String appId) { this.appId = appId; return this; }
    public PinManager setKeyId(String keyId) { this.keyId = keyId; return this; }
    public PinManager setGlobalEnrollment(boolean globalEnrollment) { this.globalEnrollment = globalEnrollment; return this; }

    private PinDatabase database() {
        return new PinDatabase(aaid, context, globalEnrollment ? "global" : callerId + "|" + appId + "|" + keyId);
    }

    public PinDatabase.PinConfig getPinConfig() {
        return PinDatabase.readConfig(context);
    }

    public boolean isEnrolled() {
        return database().hasPin();
    }

    public int getPinLength() {
        return database().getPinLength();
    }

    public void remove() {
        database().remove();
    }

    public void enroll(String pin) {
        PinDatabase.PinConfig config = getPinConfig();
        if (pin == null || pin.length() < config.minLength || pin.length() > config.maxLength) {
            throw new AsmException(Outcome.FAILURE, "PIN length out of range");
        }
        database().storePin(pin);
    }

    public boolean hasPinBeenUsed(String pin) {
        return database().wasUsed(pin);
    }

    public VerifyStatus verify(String pin) {
        PinDatabase.PinConfig config = getPinConfig();
        antiHammering.setMaxFalseAttempts(config.maxFalseAttempts).setLockoutPeriod(config.lockoutPeriod).setProbationPeriod(config.probationPeriod);
        if (antiHammering.getLockedState() > 0) {
            return VerifyStatus.PIN_LOCKOUT;
        }
        if (database().matches(pin)) {
            antiHammering.resetFailedCount();
            return VerifyStatus.SUCCESS;
        }
        if (antiHammering.incrementFailedCount()) {
            return config.lockoutPeriod == 0 ? VerifyStatus.PIN_ERASED : VerifyStatus.PIN_LOCKOUT;
        }
        return VerifyStatus.FAILURE;
    }

    public VerifyStatus changePin(String currentPin, String newPin) {
        VerifyStatus status = verify(currentPin);
        if (status == VerifyStatus.SUCCESS) {
            database().storePin(newPin);
        }
        return status;
    }
}
