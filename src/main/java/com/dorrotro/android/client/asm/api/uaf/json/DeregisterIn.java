/*
 * Gson data object naming the app and the key to deregister; both are plain strings and nothing
 * here checks them.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

import com.google.gson.annotations.Expose;

/** Arguments of an ASM Deregister request; an empty keyID means every key of the caller. */
public class DeregisterIn {
    @Expose
    public String appID;
    @Expose
    public String keyID;
}
