package com.dorrotro.android.client.asm.sdk;

/** The hash that an authenticator kernel applies to challenges and tokens. */
public interface IAKDigestMethod {
    byte[] digest(byte[] data);
}
