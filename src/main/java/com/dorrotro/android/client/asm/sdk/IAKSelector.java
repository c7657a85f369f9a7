/*
 * Lets a descriptor name the class that chooses which authenticator kernel runs.
 */
package com.dorrotro.android.client.asm.sdk;

/** Picks the authenticator kernel of a descriptor; null when the device can't run it. */
public interface IAKSelector {
    IAuthenticatorKernel getAuthenticatorKernel();
}
