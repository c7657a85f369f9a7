/*
 * Encrypts and decrypts byte arrays for one authenticator with a 256-bit AES key held inside the
 * Android key store. seal and unseal both get that key through key(), which creates it the first
 * time. The sealed form is the IV followed by the ciphertext and its GCM tag.
 */
package com.garletra.android.framework.tm.core.prov;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.nio.ByteBuffer;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Seals the data of one authenticator with an AES-GCM key of the device key store, made on first
 * use under an alias of the AAID. Unsealing fails (null) for data sealed by another key.
 */
public class CryptoModule {
    private final String alias;

    public CryptoModule(String aaid, Context context) {
        // Each AAID gets its own key, and the same AAID finds the same stored key again in a later
        // run.
        this.alias = "nnl_asm_db_" + aaid;
    }

    private SecretKey key() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android key store has to be loaded before use, and it takes no stream or password.
        keyStore.load(null);
        if (keyStore.containsAlias(alias)) {
            return (SecretKey) keyStore.getKey(alias, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build());
        return generator.generateKey();
    }

    public byte[] seal(byte[] plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is supplied here, so the cipher creates a fresh one, and getIV reads it back
            // for the sealed output.
            cipher.init(Cipher.ENCRYPT_MODE, key());
            byte[] iv = cipher.getIV();
            byte[] sealed = cipher.doFinal(plain);
            return ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array();
        } catch (Exception e) {
            throw new IllegalStateException("Failed to seal the authenticator data", e);
        }
    }

    public byte[] unseal(byte[] sealed) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are read as the IV that seal put in front, and the rest as
            // ciphertext plus its 128-bit tag. A different key, altered bytes or input shorter
            // than 12 bytes all end in null.
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, sealed, 0, 12));
            return cipher.doFinal(sealed, 12, sealed.length - 12);
        } catch (Exception e) {
            return null;
        }
    }
}
