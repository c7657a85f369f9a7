/*
 * Value object for one FIDO operation, with userId and policy fixed at construction and isComplete
 * telling whether both are usable.
 */
package com.rensatec.sl.ar.android.secsdk.fido.model;

/**
 * The FIDO session of one operation: the user, the server policy it runs under and the tenant.
 */
public class FidoSignatureData {

    private static final String DEFAULT_LABEL = "default";

    private final String userId;
    private final String policy;
    private String tenant;

    public FidoSignatureData(String userId, String policy) {
        this.userId = userId;
        this.policy = policy;
    }

    public String getUserId() {
        return userId;
    }

    public String getPolicy() {
        return policy;
    }

    public String getTenant() {
        return tenant;
    }

    /**
     * Only userId and policy count, and tenant plays no part; a null or empty value in either
     * gives false.
     */
    public boolean isComplete() {
        return userId != null && !userId.isEmpty() && policy != null && !policy.isEmpty();
    }

    /**
     * Every instance returns the same fixed label.
     */
    public String getDefaultLabel() {
        return DEFAULT_LABEL;
    }
}
