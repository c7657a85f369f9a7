package com.dorrotro.android.client.asm.core;

import com.dorrotro.android.client.asm.sdk.IAuthenticatorKernel;

import java.util.Map;

/**
 * The key store side of an authenticator kernel: one key pair per registration under an alias,
 * signatures with it, and wrapping of the kernel's own data (key handles, AK config) so that only
 * this device's key store opens it again.
 */
public interface ICryptoLayer {
    /** The key store label (KsLabel name) whose keys this layer makes. */
    String getLabel();

    /** Makes the key pair of a registration and returns its public key, encoded as UAF wants it. */
    byte[] generateKeyPair(String keyAlias);

    /**
     * Signs data with the registration's private key; when the matcher guards the key (AK
     * managed), the matcher's register or authenticate step unlocks it first.
     */
    byte[] sign(String keyAlias, byte[] data, boolean registration, Map<IAuthenticatorKernel.AKDataKeys, Object> input);

    void removeKey(String keyAlias);

    /** True when the key store lets the keys sign only after the user was verified (device credential, biometrics). */
    boolean isUserAuthenticationRequired();

    byte[] wrapObject(byte[] data);

    /** Null when the data was not wrapped by this device's key. */
    byte[] unwrapObject(byte[] wrapped);
}
