/*
 * Gson data object for the ASM's answer, with statusCode kept as the raw ASM short and converted
 * to and from Outcome.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

import com.google.gson.annotations.Expose;

import com.dorrotro.android.client.utils.Outcome;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The ASM's answer: an ASM status code, the response data and the output extensions. */
public class ASMResponse {
    @Expose
    public short statusCode = Outcome.FAILURE.getUafAsmStatusCode();
    @Expose
    public JsonObject responseData;
    @Expose
    public List<Extension> exts = new ArrayList<>();

    public Outcome getOutcome() {
        return Outcome.fromAsmStatusCode(statusCode);
    }

    public void setOutcome(Outcome outcome) {
        statusCode = outcome.getUafAsmStatusCode();
    }
}
