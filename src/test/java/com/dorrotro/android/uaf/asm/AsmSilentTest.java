/*
 * Registers, authenticates twice and deregisters with the silent authenticator through
 * ASM.process, checking the TLV of each response by hand. The static helpers build UAF JSON
 * requests, find an authenticator index by AAID through GetInfo, decode URL-safe base64, rebuild
 * the P-256 public key from its X9.62 bytes and verify raw ECDSA signatures. register returns the
 * public key and key ID that authenticate needs, and other tests call these helpers in the same
 * order. aliases counts AndroidKeyStore entries, so a deregistration shows up as one key fewer.
 */
package com.dorrotro.android.uaf.asm;

import static com.dorrotro.android.uaf.asmcore.TLVCommandEncoder.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.dorrotro.android.client.asm.core.uaf.AsmFactory;
import com.dorrotro.android.client.utils.AppUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import devicekeystore.AndroidKeyStoreProvider;

/** The ASM with the silent authenticator: register, authenticate (signed with the registered key), deregister. */
@RunWith(RobolectricTestRunner.class)
public class AsmSilentTest {
    /**
     * Public so that tests importing it send the same app ID and challenge.
     */
    public static final String APP_ID = "https://bank.test/facets";
    public static final String FINAL_CHALLENGE = "eyJjaGFsbGVuZ2UiOiJhYmMifQ";

    private ASM asm;
    private Context context;

    /**
     * The key store provider and app signature are set before createAsmInstance, so the ASM is
     * made with them in place.
     */
    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        AppUtils.setSignature("0102030405060708");
        context = RuntimeEnvironment.getApplication();
        asm = AsmFactory.createAsmInstance(context);
    }

    /**
     * Overload without an ActivityProxy, for authenticators that open no screen.
     */
    static JsonObject call(ASM asm, String requestType, int index, String args) {
        return call(asm, requestType, index, args, null);
    }

    public static JsonObject call(ASM asm, String requestType, int index, String args, com.dorrotro.android.client.utils.ActivityProxy proxy) {
        // args is inserted as raw JSON, so the caller must pass a JSON object.
        String request = "{\"requestType\":\"" + requestType + "\",\"asmVersion\":{\"major\":1,\"minor\":0},\"authenticatorIndex\":" + index + ",\"args\":" + args + "}";
        return JsonParser.parseString(asm.process(request, proxy, null)).getAsJsonObject();
    }

    /**
     * Returns the authenticatorIndex of the first authenticator whose aaid matches; an unknown
     * AAID fails the test with an AssertionError.
     */
    public static int indexOf(ASM asm, String aaid) {
        JsonObject info = JsonParser.parseString(asm.process("{\"requestType\":\"GetInfo\"}", null, null)).getAsJsonObject();
        for (com.google.gson.JsonElement a : info.getAsJsonObject("responseData").getAsJsonArray("Authenticators")) {
            if (a.getAsJsonObject().get("aaid").getAsString().equals(aaid)) {
                return a.getAsJsonObject().get("authenticatorIndex").getAsInt();
            }
        }
        throw new AssertionError("No authenticator " + aaid);
    }

    static byte[] b64(String s) {
        // Uses the URL-safe alphabet with no padding or line breaks, the same flags this class
        // uses to encode key IDs.
        return Base64.decode(s, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Expects an uncompressed 65-byte X9.62 point: a format byte, then X in bytes 1 to 32 and Y in
     * bytes 33 to 64, each read as an unsigned big integer on the secp256r1 curve.
     */
    static PublicKey ecKey(byte[] x962) throws Exception {
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec("secp256r1"));
        ECPoint point = new ECPoint(new BigInteger(1, Arrays.copyOfRange(x962, 1, 33)), new BigInteger(1, Arrays.copyOfRange(x962, 33, 65)));
        return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(point, parameters.getParameterSpec(ECParameterSpec.class)));
    }

    /** Verifies a UAF raw ECDSA (r | s) signature over the given TLV. */
    static boolean verifies(PublicKey key, byte[] signedTlv, byte[] raw) throws Exception {
        // The P1363 format takes r and s as two fixed-size halves, 64 bytes in all for P-256,
        // rather than a DER sequence.
        Signature verifier = Signature.getInstance("SHA256withECDSAinP1363Format");
        verifier.initVerify(key);
        verifier.update(signedTlv);
        return verifier.verify(raw);
    }

    /**
     * Re-wraps a value with its tag through TLVCommandEncoder's Writer, because the signature
     * covers the whole tag-length-value and not only the value.
     */
    static byte[] tlv(int tag, byte[] value) {
        return new Writer().put(tag, value).toBytes();
    }

    /** Registers and checks the self attestation; returns {public key X9.62, key ID}. */
    public static byte[][] register(ASM asm, int index, com.dorrotro.android.client.utils.ActivityProxy proxy) throws Exception {
        JsonObject reg = call(asm, "Register", index, "{\"appID\":\"" + APP_ID + "\",\"username\":\"alice\",\"finalChallenge\":\"" + FINAL_CHALLENGE + "\",\"attestationType\":15880}", proxy);
        assertEquals(reg.toString(), 0, reg.get("statusCode").getAsInt());
        // open strips the outer assertion tag; the KRD inside holds the public key and the key ID,
        // and the surrogate attestation signature over it is checked with that same new key.
        Map<Integer, List<byte[]>> assertion = open(b64(reg.getAsJsonObject("responseData").get("assertion").getAsString()), TAG_UAFV1_REG_ASSERTION);
        byte[] krd = first(assertion, TAG_UAFV1_KRD);
        Map<Integer, List<byte[]>> krdItems = parse(krd);
        byte[] publicKey = first(krdItems, TAG_PUB_KEY);
        byte[] attestation = first(parse(first(assertion, TAG_ATTESTATION_BASIC_SURROGATE)), TAG_SIGNATURE);
        assertTrue(verifies(ecKey(publicKey), tlv(TAG_UAFV1_KRD, krd), attestation));
        // Index 0 is the public key and index 1 is the key ID; authenticate reads them in that
        // order.
        return new byte[][]{publicKey, first(krdItems, TAG_KEYID)};
    }

    /** Authenticates with the key ID and returns the signed data after checking the signature. */
    public static Map<Integer, List<byte[]>> authenticate(ASM asm, int index, byte[][] registration, com.dorrotro.android.client.utils.ActivityProxy proxy) throws Exception {
        String keyId = Base64.encodeToString(registration[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        JsonObject auth = call(asm, "Authenticate", index, "{\"appID\":\"" + APP_ID + "\",\"keyIDs\":[\"" + keyId + "\"],\"finalChallenge\":\"" + FINAL_CHALLENGE + "\"}", proxy);
        assertEquals(auth.toString(), 0, auth.get("statusCode").getAsInt());
        Map<Integer, List<byte[]>> assertion = open(b64(auth.getAsJsonObject("responseData").get("assertion").getAsString()), TAG_UAFV1_AUTH_ASSERTION);
        byte[] signedData = first(assertion, TAG_UAFV1_SIGNED_DATA);
        // Verified with the key from registration, so a signature from any other key fails here.
        assertTrue(verifies(ecKey(registration[0]), tlv(TAG_UAFV1_SIGNED_DATA, signedData), first(assertion, TAG_SIGNATURE)));
        Map<Integer, List<byte[]>> items = parse(signedData);
        // The signed data must hold the SHA-256 of FINAL_CHALLENGE's bytes exactly as sent, which
        // ties the signature to this request.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(FINAL_CHALLENGE.getBytes()), first(items, TAG_FINAL_CHALLENGE_HASH));
        return items;
    }

    @Test
    public void registerAuthenticateAndDeregisterWithTheSilentAuthenticator() throws Exception {
        int index = indexOf(asm, "4e4e#4091");
        byte[][] registration = register(asm, index, null);

        Map<Integer, List<byte[]>> first = authenticate(asm, index, registration, null);
        Map<Integer, List<byte[]>> second = authenticate(asm, index, registration, null);
        // The first four counter bytes are read little-endian; if the first authentication carried
        // 5, the second must carry 6.
        assertEquals(fromLe(first(first, TAG_COUNTERS), 0, 4) + 1, fromLe(first(second, TAG_COUNTERS), 0, 4));

        String keyId = Base64.encodeToString(registration[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        // Counted just before Deregister, so a drop to keys - 1 shows that exactly one key was
        // removed from AndroidKeyStore.
        int keys = aliases();
        JsonObject dereg = call(asm, "Deregister", index, "{\"appID\":\"" + APP_ID + "\",\"keyID\":\"" + keyId + "\"}");
        assertEquals(0, dereg.get("statusCode").getAsInt());
        assertEquals(keys - 1, aliases());
        // After deregistration the same key ID is refused with a non-zero status.
        JsonObject again = call(asm, "Authenticate", index, "{\"appID\":\"" + APP_ID + "\",\"keyIDs\":[\"" + keyId + "\"],\"finalChallenge\":\"" + FINAL_CHALLENGE + "\"}");
        assertNotEquals(0, again.get("statusCode").getAsInt());
    }

    public static int aliases() throws Exception {
        // load(null) must come before size(); the count covers every alias in the store, not only
        // this authenticator's.
        java.security.KeyStore keyStore = java.security.KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        return keyStore.size();
    }
}
