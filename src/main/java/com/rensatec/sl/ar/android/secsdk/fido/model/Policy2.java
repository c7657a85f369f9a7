/*
 * Wraps a list of groups of Accepted entries; toString prints them under the label "Policy" with
 * the key "accepted".
 */
package com.rensatec.sl.ar.android.secsdk.fido.model;

import java.util.List;

/**
 * Policy made of groups of accepted authenticator entries.
 */
public class Policy2 {

    private List<List<Accepted>> policies = null;

    public Policy2(List<List<Accepted>> policies) {
        this.policies = policies;
    }

    @Override
    public String toString() {
        return "Policy{" +
                "accepted=" + policies +
                '}';
    }
}
