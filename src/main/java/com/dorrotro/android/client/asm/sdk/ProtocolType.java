/*
 * Only UAF is defined, so every authenticator is loaded for UAF.
 */
package com.dorrotro.android.client.asm.sdk;

/** The protocol an authenticator is loaded for. */
public enum ProtocolType {
    UAF
}
