package com.dorrotro.android.client.asm.core;

import com.dorrotro.android.client.asm.sdk.IAKDigestMethod;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-256, the hash of the keystore authenticator kernels. */
public class AKDigestMethod implements IAKDigestMethod {
    @Override
    public byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
