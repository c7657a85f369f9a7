/*
 * Stand-in for Google Play's SafetyNet client (play-services-safetynet is not served): there is no
 * attestation service here, so every attestation fails as it does on a device without it.
 */
package app.safetynet;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SafetyNetClient {

    SafetyNetClient(Context context) {
    }

    public Task<AttestationResponse> attest(byte[] data, String key) {
        // Ignores data and key; unlike Play services, the task has already failed.
        return Tasks.forException(new IllegalStateException("SafetyNet attestation service is not available"));
    }
}
