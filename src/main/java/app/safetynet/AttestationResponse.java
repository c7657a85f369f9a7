/*
 * Response wrapper exposing the JWS string held by its attestation result.
 */
package app.safetynet;

import com.google.android.gms.common.api.Response;

public class AttestationResponse extends Response<AttestationResult> {

    public String getJws() {
        return getResult().getJws();
    }
}
