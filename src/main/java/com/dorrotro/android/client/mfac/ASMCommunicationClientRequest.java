/*
 * Pairs the request JSON string with the ActivityProxy of the calling screen, in public mutable
 * fields.
 */
package com.dorrotro.android.client.mfac;

import com.dorrotro.android.client.utils.ActivityProxy;

/** An ASM request as the communication clients carry it: the JSON and the caller's activity. */
public class ASMCommunicationClientRequest {
    public String sRequest;
    public ActivityProxy activityProxy;
}
