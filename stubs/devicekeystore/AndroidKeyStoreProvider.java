// Stand-in for the device's "AndroidKeyStore" JCA provider, which Robolectric lacks; see the README.
package devicekeystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Stand-in for the device's "AndroidKeyStore" JCA provider, which Robolectric lacks. Keys are made
 * by the JVM's own providers and kept in memory under their alias; no key leaves as plain bytes
 * through this provider's API, as on a device. Install with {@link #install()} (the test set-up).
 */
public final class AndroidKeyStoreProvider extends Provider {
    static final Map<String, Object> entries = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "device key store stand-in");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.EC", Pairs.Ec.class.getName());
        put("KeyPairGenerator.RSA", Pairs.Rsa.class.getName());
        put("KeyGenerator.AES", Secrets.class.getName());
    }

    /** Installs this copy of the provider (a test sandbox loads classes of its own, android's included). */
    public static synchronized void install() {
        Provider present = Security.getProvider("AndroidKeyStore");
        if (present == null || present.getClass() != AndroidKeyStoreProvider.class) {
            Security.removeProvider("AndroidKeyStore");
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    /** A certificate that only carries the public key of a key pair. */
    static final class PublicKeyCertificate extends Certificate {
        private final PublicKey publicKey;

        PublicKeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        @Override public byte[] getEncoded() { return publicKey.getEncoded(); }
        @Override public void verify(PublicKey key) { }
        @Override public void verify(PublicKey key, String sigProvider) { }
        @Override public String toString() { return "PublicKeyCertificate " + publicKey.getAlgorithm(); }
        @Override public PublicKey getPublicKey() { return publicKey; }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) {
            Object e = entries.get(alias);
            // A key given out here is the JVM's own object, so its getEncoded yields the key's
            // bytes, whereas keys from the device's AndroidKeyStore return null there.
            return e instanceof KeyPair ? ((KeyPair) e).getPrivate() : (Key) e;
        }
        @Override public Certificate[] engineGetCertificateChain(String alias) {
            Certificate c = engineGetCertificate(alias);
            return c == null ? null : new Certificate[]{c};
        }
        @Override public Certificate engineGetCertificate(String alias) {
            Object e = entries.get(alias);
            // The device gives a self-signed X509Certificate for a key pair; this certificate is
            // not an X509Certificate, and its verify methods accept any key.
            return e instanceof KeyPair ? new PublicKeyCertificate(((KeyPair) e).getPublic()) : null;
        }
        /**
         * Gives the time of the call, not the time the entry was made, which is what the device
         * returns.
         */
        @Override public Date engineGetCreationDate(String alias) { return entries.containsKey(alias) ? new Date() : null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            entries.put(alias, key instanceof PrivateKey ? new KeyPair(chain[0].getPublicKey(), (PrivateKey) key) : key);
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        /**
         * The device stores trusted certificate entries, but here they are refused and no entry
         * ever counts as a certificate entry.
         */
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { entries.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(entries.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return entries.containsKey(alias); }
        @Override public int engineSize() { return entries.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return entries.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        /** As on a device, entries need no protection parameter. */
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            Object e = entries.get(alias);
            if (e instanceof KeyPair) {
                return new KeyStore.PrivateKeyEntry(((KeyPair) e).getPrivate(), engineGetCertificateChain(alias));
            }
            return e instanceof SecretKey ? new KeyStore.SecretKeyEntry((SecretKey) e) : null;
        }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    public abstract static class Pairs extends KeyPairGeneratorSpi {
        private final String algorithm;
        private KeyGenParameterSpec spec;

        Pairs(String algorithm) {
            this.algorithm = algorithm;
        }

        @Override public void initialize(int keysize, SecureRandom random) { throw new UnsupportedOperationException("KeyGenParameterSpec required"); }

        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // Only the alias, key size and algorithm parameters of the KeyGenParameterSpec are
            // used, here and for AES keys; purposes, paddings, digests and user-authentication
            // settings, which the device enforces on each use of the key, are ignored.
            spec = (KeyGenParameterSpec) params;
        }

        @Override public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
                if (spec.getAlgorithmParameterSpec() != null) {
                    generator.initialize(spec.getAlgorithmParameterSpec());
                } else {
                    generator.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : algorithm.equals("EC") ? 256 : 2048);
                }
                KeyPair pair = generator.generateKeyPair();
                entries.put(spec.getKeystoreAlias(), pair);
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public static final class Ec extends Pairs { public Ec() { super("EC"); } }
        public static final class Rsa extends Pairs { public Rsa() { super("RSA"); } }
    }

    public static final class Secrets extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override protected void engineInit(SecureRandom random) { throw new UnsupportedOperationException("KeyGenParameterSpec required"); }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) { spec = (KeyGenParameterSpec) params; }
        @Override protected void engineInit(int keysize, SecureRandom random) { throw new UnsupportedOperationException("KeyGenParameterSpec required"); }

        @Override protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(spec.getKeySize() > 0 ? spec.getKeySize() : 256);
                SecretKey key = generator.generateKey();
                entries.put(spec.getKeystoreAlias(), key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
