/*
 * Holds fixed sets of authenticator identifier strings, split into current and legacy lists, each
 * with a fallback list, and exposes package-private combined arrays that AuthenticationMode reads
 * when it builds its constants.
 */
package com.rensatec.sl.ar.android.secsdk.fido.model;

import util.ArrayConcat;

public class AaidLists {
    //Allowed authenticators aaids
    public final String[] authenticatorAaids = {
            "4e4e#4010",
            "4e4e#4011",
            "4e4e#4012",
            "4e4e#4013",
            "4e4e#4018",
            "4e4e#4038",
            "4e4e#4039",
            "4e4e#403a",
            "4e4e#40a1",
            "4e4e#40aa",
            "4e4e#40ab",
            "4e4e#40ac",
            "4e4e#40ad",
            "4e4e#40ae",
            "4e4e#40af"
    };

    private final String[] fallbackAaids = {
            "4e4e#400a",
            "4e4e#400b",
            "4e4e#4093",
            "4e4e#4094"
    };


    public final String[] legacyAaids = {
            "4e4e#403f",
            "4e4e#4040",
            "4e4e#4090",
            "4e4e#4091",
            "4e4e#4092",
            "4e4e#40a5"
    };

    private final String[] legacyFallbackAaids = {
            "4e4e#4025",
            "4e4e#4098"
    };

    /**
     * Instance field initializers run in textual order, so these combined arrays must stay
     * declared after the four source arrays; above them, concat would receive null elements.
     * Current and legacy groups are kept apart.
     */
    final String[] allAaids = ArrayConcat.concat(new String[][]{authenticatorAaids, fallbackAaids});
    final String[] allLegacyAaids = ArrayConcat.concat(new String[][]{legacyAaids, legacyFallbackAaids});

}
