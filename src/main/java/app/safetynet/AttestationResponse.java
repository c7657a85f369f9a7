package app.safetynet;

import response.ResultResponse;

/**
 * Response wrapper that exposes the attestation JWS.
 */
public class AttestationResponse extends ResultResponse<AttestationResult> {

    public String getJws() {
        // Throws if no result has been set.
        return getResult().getJws();
    }
}
