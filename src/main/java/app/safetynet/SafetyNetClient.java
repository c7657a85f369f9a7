/*
 * GoogleApi client over the SafetyNet Api. Its attest call turns the pending result from
 * SafetyNetApiImpl into a Task of AttestationResponse.
 */
package app.safetynet;

import android.content.Context;

import attestation.SafetyNetApiImpl;

import com.google.android.gms.tasks.Task;

/**
 * An entry point for accessing the SafetyNet API in Google Play services.
 */
public class SafetyNetClient extends com.google.android.gms.common.api.GoogleApi<Object> {

    SafetyNetClient(Context context) {
        // No options object is passed, and ApiExceptionMapper turns failed statuses into
        // ApiException for Task listeners.
        super(context, SafetyNet.API, null, new com.google.android.gms.common.api.internal.ApiExceptionMapper());
    }

    public Task<AttestationResponse> attest(byte[] data, String key) {
        // toResponseTask completes the task with the given response wrapping the attestation
        // result.
        return com.google.android.gms.common.internal.PendingResultUtil.toResponseTask(SafetyNetApiImpl.attest(c(), data, key), new AttestationResponse());
    }
}
