/*
 * Result holder whose setters return this, so a filter can build its answer in one chained
 * expression.
 */
package com.dorrotro.android.client.utils;

import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;

import java.util.ArrayList;
import java.util.List;

/** What an authenticator filter returns: the remaining sets, or how the user ended the choice. */
public class AuthenticatorFilterOutParams {
    /**
     * Starts as an empty list, so a filter that sets nothing returns no sets rather than null;
     * setAuthenticators stores the caller's own list, not a copy.
     */
    public List<List<AuthenticatorInfo>> mAuthenticators = new ArrayList<>();
    public boolean mOperationCanceled;
    public boolean mOperationSystemCanceled;
    public boolean mOperationTimeout;
    /**
     * Has no setter, unlike the other flags, so it is set by assigning the field directly.
     */
    public boolean mRetryOnCancel;

    public AuthenticatorFilterOutParams setAuthenticators(List<List<AuthenticatorInfo>> authenticators) {
        mAuthenticators = authenticators;
        return this;
    }

    public AuthenticatorFilterOutParams setOperationCanceled(boolean canceled) {
        mOperationCanceled = canceled;
        return this;
    }

    public AuthenticatorFilterOutParams setOperationSystemCanceled(boolean canceled) {
        mOperationSystemCanceled = canceled;
        return this;
    }

    public AuthenticatorFilterOutParams setOperationTimeout(boolean timeout) {
        mOperationTimeout = timeout;
        return this;
    }
}
