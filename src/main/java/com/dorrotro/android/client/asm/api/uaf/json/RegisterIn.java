/*
 * Gson data object for the Register arguments, with an isValid check on its strings.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

import com.google.gson.annotations.Expose;

/** Arguments of an ASM Register request. */
public class RegisterIn {
    @Expose
    public String appID;
    @Expose
    public String username;
    @Expose
    public String finalChallenge;
    @Expose
    public short attestationType;

    public boolean isValid() {
        // Bounds: appID 1 to 512 characters, username 1 to 128, and finalChallenge non-empty.
        // attestationType is not checked.
        return appID != null && !appID.isEmpty() && appID.length() <= 512
                && username != null && !username.isEmpty() && username.length() <= 128
                && finalChallenge != null && !finalChallenge.isEmpty();
    }
}
