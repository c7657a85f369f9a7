// Stand-in for the native keystore UAF authenticator kernel ("akuaf"), which is not here: a Robolectric shadow that answers KSAuthenticatorKernel's two native methods in Java; see the README.
package com.dorrotro.android.client.asm.authenticator;

import com.dorrotro.android.client.asm.authenticator.matcherparams.KSMatcherInParams;
import com.dorrotro.android.client.asm.core.ICryptoLayer;
import com.dorrotro.android.client.asm.core.AKDigestMethod;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorKernel;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.uaf.UVTHelper;
import com.dorrotro.android.uaf.asmcore.TLVCommandEncoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.dorrotro.android.uaf.asmcore.TLVCommandEncoder.*;

/**
 * Stand-in for the native library "akuaf" (the keystore UAF authenticator kernel), which is not
 * here: KSAuthenticatorKernel's JNI entry points (initJni, processJni) in Java. It answers the
 * UAF Register, Sign and Deregister commands: one key pair per registration in the crypto layer,
 * key handles wrapped by it, the registration (self attestation) and sign assertions of the
 * UAFV1TLV scheme, and the counters kept in the AK config that the ASM stores.
 */
@Implements(KSAuthenticatorKernel.class)
public class AkUafNative {
    private static final int STATUS_OK = 0x00;
    private static final int STATUS_ACCESS_DENIED = 0x02;
    private static final int STATUS_KEY_DISAPPEARED = 0x09;
    private static final int STATUS_PARAMS_INVALID = 0x08;
    private static final SecureRandom random = new SecureRandom();

    @RealObject
    private KSAuthenticatorKernel kernel;

    @Implementation
    protected String initJni() {
        return "akuaf stand-in";
    }

    @Implementation
    protected byte[] processJni(ICryptoLayer crypto, byte[] command, Map<IAuthenticatorKernel.AKDataKeys, Object> input) {
        KsUafAuthenticatorKernel.AkUafInfo info = ((KsUafAuthenticatorKernel) kernel).mAkUafInfo;
        int cmd = (int) fromLe(command, 0, 2);
        Map<Integer, List<byte[]>> c = open(command, cmd);
        Counters counters = Counters.read(crypto, first(c, TAG_AK_CONFIG));
        Writer body = new Writer();
        int status;
        try {
            switch (cmd) {
                case TAG_REGISTER_CMD:
                    status = register(info, crypto, c, input, counters, body);
                    break;
                case TAG_SIGN_CMD:
                    status = sign(info, crypto, c, input, counters, body);
                    break;
                case TAG_DEREGISTER_CMD:
                    status = deregister(crypto, c, counters);
                    break;
                default:
                    return new Writer().put(cmd + 0x200, new Writer().putShort(TAG_STATUS_CODE, 0x06)).toBytes();
            }
        } catch (com.dorrotro.android.client.asm.api.AsmException e) {
            com.dorrotro.android.client.utils.Logger.w("AkUafNative", "Command failed", e);
            status = e.error().getUafCmdStatusCode();
        }
        Writer response = new Writer().putShort(TAG_STATUS_CODE, status).put(TAG_AK_CONFIG, crypto.wrapObject(counters.toBytes()));
        return new Writer().put(cmd + 0x200, concat(response.toBytes(), body.toBytes())).toBytes();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /**
     * A given user verification token must be the matcher's; without one, the key store must
     * guard the key with the user's verification, or the matcher unlock the key itself.
     */
    private static boolean verified(KsUafAuthenticatorKernel.AkUafInfo info, ICryptoLayer crypto, Map<Integer, List<byte[]>> c, Map<IAuthenticatorKernel.AKDataKeys, Object> input) {
        byte[] uvt = first(c, TAG_USERVERIFY_TOKEN);
        if (uvt == null) {
            return crypto.isUserAuthenticationRequired() || input.get(IAuthenticatorKernel.AKDataKeys.MATCHER_IN_PARAMS) instanceof KSMatcherInParams;
        }
        return Arrays.equals(uvt, new UVTHelper(info.aaid, first(c, TAG_FINAL_CHALLENGE_HASH)).createUVT());
    }

    private static byte[] assertionInfo(KsUafAuthenticatorKernel.AkUafInfo info, int authenticationMode, boolean withPublicKeyAlg) {
        byte[] b = concat(concat(le(1, 2), new byte[]{(byte) authenticationMode}), le(info.authenticationAlgorithm, 2));
        return withPublicKeyAlg ? concat(b, le(info.pubKeyAlgAndEncoding, 2)) : b;
    }

    private static int register(KsUafAuthenticatorKernel.AkUafInfo info, ICryptoLayer crypto, Map<Integer, List<byte[]>> c, Map<IAuthenticatorKernel.AKDataKeys, Object> input, Counters counters, Writer out) {
        byte[] fch = first(c, TAG_FINAL_CHALLENGE_HASH);
        byte[] khat = first(c, TAG_KEYHANDLE_ACCESS_TOKEN);
        byte[] username = first(c, TAG_USERNAME);
        if (fch == null || khat == null || username == null) {
            return STATUS_PARAMS_INVALID;
        }
        if (!verified(info, crypto, c, input)) {
            return STATUS_ACCESS_DENIED;
        }
        byte[] keyId = new byte[32];
        random.nextBytes(keyId);
        String alias = crypto.getLabel() + "_" + android.util.Base64.encodeToString(keyId, 11);
        byte[] publicKey = crypto.generateKeyPair(alias);
        counters.registrations++;
        byte[] krd = new Writer().put(TAG_UAFV1_KRD, new Writer()
                .put(TAG_AAID, info.aaid)
                .put(TAG_ASSERTION_INFO, assertionInfo(info, 1, true))
                .put(TAG_FINAL_CHALLENGE_HASH, fch)
                .put(TAG_KEYID, keyId)
                .put(TAG_COUNTERS, concat(le(0, 4), le(counters.registrations, 4)))
                .put(TAG_PUB_KEY, publicKey)).toBytes();
        byte[] signature = crypto.sign(alias, krd, true, input);
        byte[] assertion = new Writer().put(TAG_UAFV1_REG_ASSERTION, concat(krd,
                new Writer().put(TAG_ATTESTATION_BASIC_SURROGATE, new Writer().put(TAG_SIGNATURE, signature)).toBytes())).toBytes();
        byte[] keyHandle = crypto.wrapObject(new Writer().put(TAG_KEYHANDLE_ACCESS_TOKEN, khat).put(TAG_KEYID, keyId)
                .put(TAG_USERNAME, username).put(TAG_AAID, alias).toBytes());
        out.put(TAG_AUTHENTICATOR_ASSERTION, assertion).put(TAG_KEYHANDLE, keyHandle);
        return STATUS_OK;
    }

    private static int sign(KsUafAuthenticatorKernel.AkUafInfo info, ICryptoLayer crypto, Map<Integer, List<byte[]>> c, Map<IAuthenticatorKernel.AKDataKeys, Object> input, Counters counters, Writer out) {
        byte[] fch = first(c, TAG_FINAL_CHALLENGE_HASH);
        byte[] khat = first(c, TAG_KEYHANDLE_ACCESS_TOKEN);
        if (fch == null || khat == null) {
            return STATUS_PARAMS_INVALID;
        }
        if (!verified(info, crypto, c, input)) {
            return STATUS_ACCESS_DENIED;
        }
        java.util.List<Map<Integer, List<byte[]>>> handles = new java.util.ArrayList<>();
        java.util.List<byte[]> rawHandles = new java.util.ArrayList<>();
        for (byte[] keyHandle : all(c, TAG_KEYHANDLE)) {
            Map<Integer, List<byte[]>> handle = parse(crypto.unwrapObject(keyHandle));
            if (Arrays.equals(khat, first(handle, TAG_KEYHANDLE_ACCESS_TOKEN))) {
                handles.add(handle);
                rawHandles.add(keyHandle);
            }
        }
        if (handles.isEmpty()) {
            return STATUS_ACCESS_DENIED;
        }
        if (handles.size() > 1) {
            for (int i = 0; i < handles.size(); i++) {
                out.put(TAG_USERNAME_AND_KEYHANDLE, new Writer().put(TAG_USERNAME, first(handles.get(i), TAG_USERNAME)).put(TAG_KEYHANDLE, rawHandles.get(i)));
            }
            return STATUS_OK;
        }
        Map<Integer, List<byte[]>> handle = handles.get(0);
        byte[] keyId = first(handle, TAG_KEYID);
        String alias = new String(first(handle, TAG_AAID), Charsets.utf8Charset);
        byte[] transaction = first(c, TAG_TRANSACTION_CONTENT);
        byte[] nonce = new byte[8];
        random.nextBytes(nonce);
        long signCounter = counters.next(android.util.Base64.encodeToString(keyId, 11));
        byte[] signedData = new Writer().put(TAG_UAFV1_SIGNED_DATA, new Writer()
                .put(TAG_AAID, info.aaid)
                .put(TAG_ASSERTION_INFO, assertionInfo(info, transaction != null ? 2 : 1, false))
                .put(TAG_AUTHENTICATOR_NONCE, nonce)
                .put(TAG_FINAL_CHALLENGE_HASH, fch)
                .put(TAG_TRANSACTION_CONTENT_HASH, transaction != null ? new AKDigestMethod().digest(transaction) : new byte[0])
                .put(TAG_KEYID, keyId)
                .put(TAG_COUNTERS, le(signCounter, 4))).toBytes();
        byte[] signature;
        try {
            signature = crypto.sign(alias, signedData, false, input);
        } catch (com.dorrotro.android.client.asm.api.AsmException e) {
            return e.error() == com.dorrotro.android.client.utils.Outcome.KEY_DISAPPEARED_PERMANENTLY ? STATUS_KEY_DISAPPEARED : e.error().getUafCmdStatusCode();
        }
        out.put(TAG_AUTHENTICATOR_ASSERTION, new Writer().put(TAG_UAFV1_AUTH_ASSERTION, concat(signedData, new Writer().put(TAG_SIGNATURE, signature).toBytes())));
        return STATUS_OK;
    }

    private static int deregister(ICryptoLayer crypto, Map<Integer, List<byte[]>> c, Counters counters) {
        byte[] keyId = first(c, TAG_KEYID);
        byte[] khat = first(c, TAG_KEYHANDLE_ACCESS_TOKEN);
        for (byte[] keyHandle : all(c, TAG_KEYHANDLE)) {
            Map<Integer, List<byte[]>> handle = parse(crypto.unwrapObject(keyHandle));
            if (Arrays.equals(keyId, first(handle, TAG_KEYID)) && Arrays.equals(khat, first(handle, TAG_KEYHANDLE_ACCESS_TOKEN))) {
                crypto.removeKey(new String(first(handle, TAG_AAID), Charsets.utf8Charset));
                counters.signatures.remove(android.util.Base64.encodeToString(keyId, 11));
            }
        }
        return STATUS_OK;
    }

    /** The kernel's counters: registrations made, and signatures per key ID. */
    private static final class Counters {
        long registrations;
        final java.util.TreeMap<String, Long> signatures = new java.util.TreeMap<>();

        static Counters read(ICryptoLayer crypto, byte[] wrapped) {
            Counters counters = new Counters();
            byte[] plain = wrapped != null ? crypto.unwrapObject(wrapped) : null;
            if (plain != null) {
                Map<Integer, List<byte[]>> items = parse(plain);
                counters.registrations = fromLe(first(items, TAG_COUNTERS), 0, 4);
                for (byte[] entry : all(items, TAG_KEYID)) {
                    counters.signatures.put(new String(entry, 4, entry.length - 4, Charsets.utf8Charset), fromLe(entry, 0, 4));
                }
            }
            return counters;
        }

        long next(String keyId) {
            long next = signatures.getOrDefault(keyId, 0L) + 1;
            signatures.put(keyId, next);
            return next;
        }

        byte[] toBytes() {
            Writer w = new Writer().put(TAG_COUNTERS, le(registrations, 4));
            for (Map.Entry<String, Long> e : signatures.entrySet()) {
                w.put(TAG_KEYID, concat(le(e.getValue(), 4), e.getKey().getBytes(Charsets.utf8Charset)));
            }
            return w.toBytes();
        }
    }
}
