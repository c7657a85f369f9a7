/*
 * Play services Result type carrying an attestation as a JWS string.
 */
package app.safetynet;

import com.google.android.gms.common.api.Result;

@Deprecated
public interface AttestationResult extends Result {

    String getJws();
}
