/*
 * Drives one authenticator kernel through UAF commands. getAKInfo sends GetInfo and picks the
 * entry for an AAID. processAK encodes a Register, Sign or Deregister request as nested TLV and
 * hands it to the kernel together with a side map of objects that the TLV does not carry; it then
 * unpacks the response into an outcome, a Base64url assertion, a registration record and
 * usernames. The helper methods derive the hashed values a request carries with the kernel's own
 * digest method. Requests are built with the chaining setters of AKRequestParams, and fields left
 * unset stay null and are left out of the encoded command.
 */
package com.dorrotro.android.uaf.asmcore;

import android.util.Base64;

import com.dorrotro.android.client.asm.api.AsmException;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.asm.core.MatcherParamsHelper;
import com.dorrotro.android.client.asm.core.uaf.AuthenticatorCore;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorKernel;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.Outcome;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The ASM's side of an authenticator kernel (AK): it turns the ASM's requests into UAF
 * authenticator commands, sends them to the kernel and reads the answers.
 */
public class AKProcessor {
    /**
     * URL-safe, unpadded, unwrapped Base64 for the assertion, key IDs and key handles. Records
     * built in processAK hold values in this form, so anything compared with them must use the
     * same flags.
     */
    private static final int B64 = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    /** What GetInfo tells about the authenticator, and what only the ASM needs to know. */
    public static class AkAuthnrInfo {
        /**
         * Both parts start as empty objects so that parseGetInfoResponse can set their fields in
         * place without creating them.
         */
        public AuthenticatorInfo generalInfo = new AuthenticatorInfo();
        public AdditionalInfo additionalInfo = new AdditionalInfo();
    }

    public static class AdditionalInfo {
        /**
         * Set from the expect-AppID bit of the GetInfo authenticator type in parseGetInfoResponse.
         */
        public boolean expectAPPID;
    }

    /** The arguments of one command to the kernel. */
    public static class AKRequestParams {
        /**
         * Selects the command branch in encode and also gives the response tag that processAK
         * expects, cmd + 0x200. Only the register, sign and deregister command tags are accepted.
         */
        short cmd;
        byte authenticatorIndex;
        byte[] appID;
        byte[] keyID;
        byte[] khAccessToken;
        byte[] finalChallenge;
        byte[] ksAttestationChallenge;
        byte[] userName;
        short attestationType;
        byte[] userVerifyToken;
        byte[] additionalAKArgument;
        byte[] transaction;
        byte[] transactionConfirmationToken;
        /**
         * matcherInParams and descriptor are not encoded into the command; processAK passes them
         * to the kernel through the side map instead.
         */
        IMatcher.MatcherInParams matcherInParams;
        IAuthenticatorDescriptor descriptor;
        MatcherParamsHelper.AuthenticatorMatcherType matcherType;
        List<IMatcher.Extension> extensions;
        /**
         * Each key handle is written as its own KEYHANDLE item, in list order, after the
         * command-specific items.
         */
        public ArrayList<byte[]> keyHandles;

        /**
         * Every setter returns this, so a request is built in one chain. Any byte array left null
         * is skipped by Writer.put and is therefore absent from the command.
         */
        public AKRequestParams setCmd(short cmd) { this.cmd = cmd; return this; }
        public AKRequestParams setAuthenticatorIndex(byte index) { authenticatorIndex = index; return this; }
        public AKRequestParams setAppID(byte[] appID) { this.appID = appID; return this; }
        public AKRequestParams setKeyID(byte[] keyID) { this.keyID = keyID; return this; }
        public AKRequestParams setKHAccessToken(byte[] token) { khAccessToken = token; return this; }
        public AKRequestParams setFinalChallenge(byte[] finalChallenge) { this.finalChallenge = finalChallenge; return this; }
        public AKRequestParams setKSAttestationChallenge(byte[] challenge) { ksAttestationChallenge = challenge; return this; }
        public AKRequestParams setUserName(byte[] userName) { this.userName = userName; return this; }
        public AKRequestParams setAttestationType(short attestationType) { this.attestationType = attestationType; return this; }
        public AKRequestParams setUserVerifyToken(byte[] uvt) { userVerifyToken = uvt; return this; }
        public AKRequestParams setAdditionalAKArgument(byte[] argument) { additionalAKArgument = argument; return this; }
        public AKRequestParams setTransaction(byte[] transaction) { this.transaction = transaction; return this; }
        public AKRequestParams setTransactionConfirmationToken(byte[] token) { transactionConfirmationToken = token; return this; }
        public AKRequestParams setMatcherInParams(IMatcher.MatcherInParams params) { matcherInParams = params; return this; }
        public AKRequestParams setAuthenticatorDescriptor(IAuthenticatorDescriptor descriptor) { this.descriptor = descriptor; return this; }
        public AKRequestParams setMatcherType(MatcherParamsHelper.AuthenticatorMatcherType type) { matcherType = type; return this; }
        public AKRequestParams setExtensions(List<IMatcher.Extension> extensions) { this.extensions = extensions; return this; }
        public AKRequestParams setKeyHandles(ArrayList<byte[]> keyHandles) { this.keyHandles = keyHandles; return this; }
    }

    /** The kernel's answer. */
    public static class AKResponseParams {
        /**
         * Stays FAILURE until processAK reads the status code; only processAK sets it, through the
         * enclosing class.
         */
        private Outcome outcome = Outcome.FAILURE;
        public String assertion;
        public AuthenticatorDatabase.RegistrationRecord regToBeStored;
        public byte[] additionalAKInfoToBeStored;
        /**
         * Filled from the USERNAME_AND_KEYHANDLE items of a successful response; it is empty, not
         * null, when there are none.
         */
        public List<AuthenticatorCore.Username> usernames = new ArrayList<>();
        /**
         * Copied from the side map after the kernel call, so it is null unless the kernel put a
         * value under KSATTESTATIONX509.
         */
        public String KSAttestationX509;

        public Outcome getOutcome() {
            return outcome;
        }
    }

    /**
     * Every command and every digest in this class goes through this kernel, so the hashes use the
     * kernel's own algorithm.
     */
    private final IAuthenticatorKernel kernel;

    public AKProcessor(IAuthenticatorKernel kernel) {
        this.kernel = kernel;
    }

    /**
     * Sends a GetInfo command with an empty side map and returns the entry whose AAID equals aaid.
     * A null aaid takes the first entry, and a missing entry raises AsmException with FAILURE.
     */
    public AkAuthnrInfo getAKInfo(String aaid) {
        byte[] response = kernel.processRequest(TLVCommandEncoder.encodeGetInfo(), new EnumMap<>(IAuthenticatorKernel.AKDataKeys.class));
        AkAuthnrInfo info = TLVCommandEncoder.parseGetInfoResponse(response, aaid);
        if (info == null) {
            throw new AsmException(Outcome.FAILURE, "The kernel has no authenticator " + aaid);
        }
        return info;
    }

    /** The final challenge hash that the kernel signs: the digest of the Base64url final challenge. */
    public byte[] prepareFinalChallenge(String finalChallenge) {
        // A null challenge gives a null hash, which Writer.put skips, so the command then carries
        // no final challenge hash item.
        if (finalChallenge == null) {
            return null;
        }
        // The string's UTF-8 bytes are hashed as they are, without Base64 decoding.
        return kernel.getDigestMethod().digest(finalChallenge.getBytes(Charsets.utf8Charset));
    }

    /** The token that ties a confirmed transaction to the final challenge. */
    public byte[] prepareTCToken(byte[] transactionContent, byte[] finalChallenge) {
        // Transaction content comes first, then the challenge. concat drops null parts, so a null
        // challenge hashes the content alone.
        return kernel.getDigestMethod().digest(concat(transactionContent, finalChallenge));
    }

    /**
     * KHAccessToken = hash(AppID | ASMToken | PersonaID | CallerID): key handles open only for the
     * app, ASM and caller that made them. A roaming authenticator's token leaves out the ASM token.
     */
    public byte[] getKHAccessToken(String appID, byte[] callerID, boolean isRoaming, byte[] asmToken, byte[] personaID) {
        // The parts are joined in this fixed order and null parts are dropped; for example, a
        // roaming authenticator with a null personaID hashes only AppID and then callerID.
        // Changing the order or the roaming rule changes every token, so tokens computed earlier
        // would no longer match.
        return kernel.getDigestMethod().digest(concat(appID.getBytes(Charsets.utf8Charset), isRoaming ? null : asmToken, personaID, callerID));
    }

    public boolean postProcessAK() {
        return kernel.postProcess();
    }

    /**
     * Builds the side map, encodes and sends the command, then reads the response. encode throws
     * AsmException with CMD_NOT_SUPPORTED before the kernel is called if cmd is not register, sign
     * or deregister.
     */
    public AKResponseParams processAK(AKRequestParams request) {
        // Only non-null request values go into this map. processAK reads KSATTESTATIONX509 back
        // from the same map after the call.
        Map<IAuthenticatorKernel.AKDataKeys, Object> input = new EnumMap<>(IAuthenticatorKernel.AKDataKeys.class);
        if (request.appID != null) {
            // The AppID goes into the TLV command as bytes and into the map as a UTF-8 string.
            input.put(IAuthenticatorKernel.AKDataKeys.APPID, new String(request.appID, Charsets.utf8Charset));
        }
        if (request.matcherInParams != null) {
            input.put(IAuthenticatorKernel.AKDataKeys.MATCHER_IN_PARAMS, request.matcherInParams);
            // The AAID in the map comes from the matcher parameters, so it is present only when
            // those are given.
            input.put(IAuthenticatorKernel.AKDataKeys.AAID, request.matcherInParams.getAAID());
        }
        if (request.descriptor != null) {
            input.put(IAuthenticatorKernel.AKDataKeys.DESCRIPTOR, request.descriptor);
        }
        if (request.ksAttestationChallenge != null) {
            input.put(IAuthenticatorKernel.AKDataKeys.KSATTESTATIONCHALLENGE, request.ksAttestationChallenge);
        }

        byte[] response = kernel.processRequest(encode(request), input);

        AKResponseParams result = new AKResponseParams();
        Object x509 = input.get(IAuthenticatorKernel.AKDataKeys.KSATTESTATIONX509);
        result.KSAttestationX509 = x509 != null ? x509.toString() : null;
        // Response tags are command tags plus 0x200; for example, sign 0x3403 gives 0x3603, which
        // is TAG_SIGN_CMD_RESPONSE.
        int responseTag = request.cmd + 0x200;
        // open throws IllegalArgumentException when the response has no outer item of that tag.
        Map<Integer, List<byte[]>> body = TLVCommandEncoder.open(response, responseTag);
        // The status code is the first two bytes of its value, read little-endian and then mapped
        // to an Outcome.
        result.outcome = Outcome.fromUafCmdStatusCode((short) TLVCommandEncoder.fromLe(TLVCommandEncoder.first(body, TLVCommandEncoder.TAG_STATUS_CODE), 0, 2));
        // This is read before the outcome check, so the kernel's AK config is returned on failure
        // as well.
        result.additionalAKInfoToBeStored = TLVCommandEncoder.first(body, TLVCommandEncoder.TAG_AK_CONFIG);
        // On failure the result holds only the outcome, the AK config and the X.509 value; the
        // assertion, the record and the usernames are left empty.
        if (result.outcome != Outcome.SUCCESS) {
            return result;
        }

        byte[] assertion = TLVCommandEncoder.first(body, TLVCommandEncoder.TAG_AUTHENTICATOR_ASSERTION);
        if (assertion != null) {
            result.assertion = Base64.encodeToString(assertion, B64);
        }
        // For register, the key ID comes from inside the assertion (assertion, then REG_ASSERTION
        // value, then KRD value, then KEYID). The key handle is a separate item of the response
        // body.
        if (request.cmd == TLVCommandEncoder.TAG_REGISTER_CMD) {
            Map<Integer, List<byte[]>> krd = TLVCommandEncoder.parse(TLVCommandEncoder.first(
                    TLVCommandEncoder.open(assertion, TLVCommandEncoder.TAG_UAFV1_REG_ASSERTION), TLVCommandEncoder.TAG_UAFV1_KRD));
            // Only keyID and keyHandle are set here; the other record fields are left for the
            // caller to fill.
            AuthenticatorDatabase.RegistrationRecord record = new AuthenticatorDatabase.RegistrationRecord();
            record.keyID = Base64.encodeToString(TLVCommandEncoder.first(krd, TLVCommandEncoder.TAG_KEYID), B64);
            record.keyHandle = Base64.encodeToString(TLVCommandEncoder.first(body, TLVCommandEncoder.TAG_KEYHANDLE), B64);
            result.regToBeStored = record;
        }
        // Each USERNAME_AND_KEYHANDLE item is itself a TLV sequence that holds one username and
        // one key handle.
        for (byte[] entry : TLVCommandEncoder.all(body, TLVCommandEncoder.TAG_USERNAME_AND_KEYHANDLE)) {
            Map<Integer, List<byte[]>> items = TLVCommandEncoder.parse(entry);
            result.usernames.add(new AuthenticatorCore.Username(
                    new String(TLVCommandEncoder.first(items, TLVCommandEncoder.TAG_USERNAME), Charsets.utf8Charset),
                    Base64.encodeToString(TLVCommandEncoder.first(items, TLVCommandEncoder.TAG_KEYHANDLE), B64), 0));
        }
        return result;
    }

    /**
     * Wraps one outer TLV of tag cmd around a body containing, in order, the authenticator index,
     * the AppID, the command's own items, the key handles, the extensions and the AK config. Null
     * fields produce no item.
     */
    private static byte[] encode(AKRequestParams r) {
        TLVCommandEncoder.Writer body = new TLVCommandEncoder.Writer()
                .putByte(TLVCommandEncoder.TAG_AUTHENTICATOR_INDEX, r.authenticatorIndex)
                .put(TLVCommandEncoder.TAG_APPID, r.appID);
        switch (r.cmd) {
            case TLVCommandEncoder.TAG_REGISTER_CMD:
                body.put(TLVCommandEncoder.TAG_FINAL_CHALLENGE_HASH, r.finalChallenge)
                        .put(TLVCommandEncoder.TAG_USERNAME, r.userName)
                        .putShort(TLVCommandEncoder.TAG_ATTESTATION_TYPE, r.attestationType)
                        .put(TLVCommandEncoder.TAG_KEYHANDLE_ACCESS_TOKEN, r.khAccessToken)
                        .put(TLVCommandEncoder.TAG_USERVERIFY_TOKEN, r.userVerifyToken);
                break;
            case TLVCommandEncoder.TAG_SIGN_CMD:
                body.put(TLVCommandEncoder.TAG_FINAL_CHALLENGE_HASH, r.finalChallenge)
                        .put(TLVCommandEncoder.TAG_TRANSACTION_CONTENT, r.transaction)
                        .put(TLVCommandEncoder.TAG_KEYHANDLE_ACCESS_TOKEN, r.khAccessToken)
                        .put(TLVCommandEncoder.TAG_USERVERIFY_TOKEN, r.userVerifyToken);
                break;
            case TLVCommandEncoder.TAG_DEREGISTER_CMD:
                body.put(TLVCommandEncoder.TAG_KEYID, r.keyID)
                        .put(TLVCommandEncoder.TAG_KEYHANDLE_ACCESS_TOKEN, r.khAccessToken);
                break;
            // Any other command, GetInfo included, is rejected here; getAKInfo encodes GetInfo on
            // its own.
            default:
                throw new AsmException(Outcome.CMD_NOT_SUPPORTED, String.format("Command 0x%04x", r.cmd));
        }
        if (r.keyHandles != null) {
            for (byte[] keyHandle : r.keyHandles) {
                body.put(TLVCommandEncoder.TAG_KEYHANDLE, keyHandle);
            }
        }
        if (r.extensions != null) {
            for (IMatcher.Extension extension : r.extensions) {
                // Each extension becomes one EXTENSION item that wraps its own ID item and data
                // item.
                body.put(TLVCommandEncoder.TAG_EXTENSION, new TLVCommandEncoder.Writer()
                        .put(TLVCommandEncoder.TAG_EXTENSION_ID, extension.id)
                        .put(TLVCommandEncoder.TAG_EXTENSION_DATA, extension.data));
            }
        }
        // An empty array is turned into null so that no zero-length AK config item is written;
        // otherwise Writer.put would emit the header bytes F0 28 00 00.
        body.put(TLVCommandEncoder.TAG_AK_CONFIG, r.additionalAKArgument != null && r.additionalAKArgument.length > 0 ? r.additionalAKArgument : null);
        return new TLVCommandEncoder.Writer().put(r.cmd, body).toBytes();
    }

    /**
     * Joins the parts in order and skips nulls; all-null input gives an empty array, not null.
     */
    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            if (part != null) {
                out.write(part, 0, part.length);
            }
        }
        return out.toByteArray();
    }
}
