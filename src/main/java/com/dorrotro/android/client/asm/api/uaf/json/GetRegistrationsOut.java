/*
 * Gson data object listing the caller's registrations, one AppRegistration per app ID with its key
 * IDs.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/** Result of an ASM GetRegistrations request: the key IDs of the caller, grouped by AppID. */
public class GetRegistrationsOut {
    public static class AppRegistration {
        @Expose
        public String appID;
        @Expose
        public List<String> keyIDs = new ArrayList<>();

        /**
         * Starts with a single key; more keys for the same app are added to keyIDs directly. A
         * null keyID is added as a null entry.
         */
        public AppRegistration(String appID, String keyID) {
            this.appID = appID;
            keyIDs.add(keyID);
        }
    }

    @Expose
    public List<AppRegistration> appRegs = new ArrayList<>();
}
