/*
 * Holds one signed assertion with its scheme and extensions. The constructor keeps the arguments
 * unchanged and validates nothing, so each field can end up null.
 */
package com.garletra.uaf.ver0100.types;

import com.dorrotro.android.client.asm.api.uaf.json.Extension;

import java.util.List;

/** One authenticator's signed assertion in an authentication response. */
public class AuthenticatorSignAssertion {
    public String assertionScheme;
    public String assertion;
    public List<Extension> exts;

    public AuthenticatorSignAssertion(String assertionScheme, String assertion, List<Extension> exts) {
        this.assertionScheme = assertionScheme;
        this.assertion = assertion;
        this.exts = exts;
    }
}
