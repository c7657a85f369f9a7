/*
 * Gson data object for the Authenticate arguments. keyIDs and transaction are optional lists, and
 * isValid checks only the two required strings.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

import com.google.gson.annotations.Expose;

import java.util.List;

/** Arguments of an ASM Authenticate request. */
public class AuthenticateIn {
    /** A transaction to confirm: its content type, Base64url content and PNG characteristics. */
    public static class Transaction {
        @Expose
        public String contentType;
        @Expose
        public String content;
        @Expose
        public DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics;
    }

    @Expose
    public String appID;
    @Expose
    public List<String> keyIDs;
    @Expose
    public String finalChallenge;
    @Expose
    public List<Transaction> transaction;

    public boolean isValid() {
        // Valid when appID has 1 to 512 characters and finalChallenge is non-empty, so a
        // 513-character appID fails. keyIDs and transaction are not checked.
        return appID != null && !appID.isEmpty() && appID.length() <= 512
                && finalChallenge != null && !finalChallenge.isEmpty();
    }
}
