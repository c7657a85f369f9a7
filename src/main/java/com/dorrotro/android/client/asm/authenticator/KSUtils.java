/*
 * Static helpers around the platform key store. generateKeyStoreKeyPair turns a KsLabel's
 * algorithm and storage choice, plus an AkMode, into a key generation spec and creates a signing
 * key pair under an alias. The alias it returns is the handle that removeKey later deletes. The
 * class has only static members, and its private constructor blocks instantiation.
 */
package com.dorrotro.android.client.asm.authenticator;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Logger;
import com.google.gson.JsonElement;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.spec.ECGenParameterSpec;
import java.util.UUID;

/** Key pairs of the device key store (AndroidKeyStore) for the keystore authenticators. */
public final class KSUtils {
    private static final String TAG = "KSUtils";

    public enum Alg {
        EC(KeyProperties.KEY_ALGORITHM_EC), RSA(KeyProperties.KEY_ALGORITHM_RSA);

        private final String keyAlg;

        Alg(String keyAlg) {
            this.keyAlg = keyAlg;
        }

        public String getKeyAlg() {
            return keyAlg;
        }
    }

    public enum Storage {
        Software, Hardware, SecureElement
    }

    /** How the key is unlocked: free (KS), by the fingerprint matcher (FP) or by the device credential (KG). */
    public enum AkMode {
        KS, FP, KG
    }

    private KSUtils() {
    }

    /**
     * Makes a signing key pair for the label in the device key store and returns its alias (a new
     * one when none is given); null when the key store refuses.
     */
    public static String generateKeyStoreKeyPair(Context context, KsLabel label, AkMode mode, String alias) {
        if (alias == null) {
            // A new alias is the label's name, an underscore and a random UUID, so each call
            // without an alias gets a key of its own.
            alias = label.name() + "_" + UUID.randomUUID();
        }
        // Keys are made for signing only, with SHA-256 digests; the key store refuses any other
        // purpose or digest for them.
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                .setDigests(KeyProperties.DIGEST_SHA256);
        if (label.getAlg() == Alg.EC) {
            // EC keys use the P-256 curve. Every other algorithm, which here means RSA, gets
            // 2048-bit keys with PKCS#1 v1.5 signature padding.
            builder.setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"));
        } else {
            builder.setKeySize(2048).setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1);
        }
        // StrongBox is requested only from API 28 (P) on. Before that, a SecureElement label gets
        // an ordinary key store key, and Hardware gets no setting of its own.
        if (label.getStorage() == Storage.SecureElement && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            builder.setIsStrongBoxBacked(true);
        }
        // FP keys need user authentication for every use, KG keys stay usable for a time window
        // after the device credential is confirmed, and KS keys need no authentication.
        if (mode == AkMode.FP) {
            builder.setUserAuthenticationRequired(true);
        } else if (mode == AkMode.KG) {
            JsonElement duration = AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.keyguardValidityDuration);
            // The window comes from the SDK config and is 30 seconds when that value is unset.
            builder.setUserAuthenticationRequired(true)
                    .setUserAuthenticationValidityDurationSeconds(duration != null ? duration.getAsInt() : 30);
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(label.getAlg().getKeyAlg(), "AndroidKeyStore");
            generator.initialize(builder.build());
            // The generator stores the pair inside the key store under the alias, so the KeyPair
            // it returns is not needed.
            generator.generateKeyPair();
            return alias;
        } catch (java.security.GeneralSecurityException e) {
            // Checked failures, such as an unknown algorithm or a rejected spec, are logged and
            // turned into a null alias.
            Logger.e(TAG, "Failed to generate a key pair for " + label.name(), e);
            return null;
        }
    }

    public static void removeKey(String alias) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The key store must be loaded before deleteEntry is called. Any error is only logged,
            // so callers get no sign that removal failed.
            keyStore.load(null);
            keyStore.deleteEntry(alias);
        } catch (Exception e) {
            Logger.e(TAG, "Failed to remove key " + alias, e);
        }
    }
}
