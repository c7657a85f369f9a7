/*
 * Gson data object carrying the assertion string and the name of its assertion scheme, as returned
 * by the ASM.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

import com.google.gson.annotations.Expose;

/** Result of an ASM Authenticate request: the authenticator's sign assertion. */
public class AuthenticateOut {
    @Expose
    public String assertion;
    @Expose
    public String assertionScheme;
}
