/*
 * Gson data object carrying the registration assertion and the name of its assertion scheme, as
 * returned by the ASM.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

import com.google.gson.annotations.Expose;

/** Result of an ASM Register request: the authenticator's registration assertion. */
public class RegisterOut {
    @Expose
    public String assertion;
    @Expose
    public String assertionScheme;
}
