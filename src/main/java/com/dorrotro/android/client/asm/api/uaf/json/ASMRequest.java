/*
 * Gson data object for one request to the ASM. authenticatorIndex is a boxed Short so it can be
 * absent, and args holds the request's own arguments as raw JSON. The enum is written by constant
 * name.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

import com.google.gson.annotations.Expose;

import com.google.gson.JsonObject;

import java.util.List;

/** A request to the ASM (FIDO UAF ASM API): the request type, the authenticator and its arguments. */
public class ASMRequest {
    public enum RequestType {
        GetInfo, Register, Authenticate, Deregister, GetRegistrations, OpenSettings
    }

    @Expose
    public RequestType requestType;
    @Expose
    public Version asmVersion;
    @Expose
    public Short authenticatorIndex;
    @Expose
    public JsonObject args;
    @Expose
    public List<Extension> exts;
}
