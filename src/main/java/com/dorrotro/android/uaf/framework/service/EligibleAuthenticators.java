/*
 * Holds the two lists that UafPolicyProcessor produces when it splits the authenticators by the
 * disallowed criteria. Both lists are kept as given and returned without copying.
 */
package com.dorrotro.android.uaf.framework.service;

import java.util.List;

/** The authenticators a policy leaves usable, and the AAIDs it disallows. */
public class EligibleAuthenticators {
    private final List<Authenticator> authenticators;
    private final List<String> disallowedAAIDs;

    EligibleAuthenticators(List<Authenticator> authenticators, List<String> disallowedAAIDs) {
        this.authenticators = authenticators;
        this.disallowedAAIDs = disallowedAAIDs;
    }

    public List<Authenticator> getAuthenticators() {
        return authenticators;
    }

    public List<String> getDisallowedAAIDs() {
        return disallowedAAIDs;
    }
}
