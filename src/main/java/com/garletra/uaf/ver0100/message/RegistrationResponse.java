/*
 * Holds what goes back after registration; the constructor sets nothing, so both fields stay null
 * until assigned.
 */
package com.garletra.uaf.ver0100.message;

import com.garletra.uaf.ver0100.types.AuthenticatorRegistrationAssertion;

import java.util.List;

/** A UAF registration response: final challenge parameters and the assertions. */
public class RegistrationResponse extends UafResponse {
    public String fcParams;
    public List<AuthenticatorRegistrationAssertion> assertions;

    public RegistrationResponse(String appID) {
    }
}
