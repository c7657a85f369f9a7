/*
 * Wraps a list of accepted authenticator identifiers, which Policy2 nests into groups; toString
 * prints the list as given.
 */
package com.rensatec.sl.ar.android.secsdk.fido.model;

import java.util.List;

public class Accepted {

    private List<String> aaids = null;

    public Accepted(List<String> aaids) {
        this.aaids = aaids;
    }

    @Override
    public String toString() {
        return "Accepted{" +
                "aaid=" + aaids +
                '}';
    }
}
