/*
 * Holds what goes back after authentication; the constructor sets nothing, so both fields stay
 * null until assigned.
 */
package com.garletra.uaf.ver0100.message;

import com.garletra.uaf.ver0100.types.AuthenticatorSignAssertion;

import java.util.List;

/** A UAF authentication response: final challenge parameters and the signed assertions. */
public class AuthenticationResponse extends UafResponse {
    public String fcParams;
    public List<AuthenticatorSignAssertion> assertions;

    public AuthenticationResponse(String appID) {
    }
}
