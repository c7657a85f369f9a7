/*
 * Builds and reads the byte messages exchanged with a kernel. Writer appends tag-length-value
 * items and can nest one writer's bytes as the value of another item, while parse, open, first and
 * all turn bytes back into a map from tag to values. Every message is one outer item whose tag
 * names the command or response, and its fields are items inside that item's value.
 * prepareGetInfoResponse writes the kernel's GetInfo answer, and parseGetInfoResponse reads the
 * same item layout and fixed metadata offsets back, so the two must change together.
 */
package com.dorrotro.android.uaf.asmcore;

import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.asm.api.uaf.json.Version;
import com.dorrotro.android.client.asm.authenticator.KsUafAuthenticatorKernel;
import com.dorrotro.android.client.utils.Charsets;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The TLV encoding of the UAF authenticator commands (UAF Authenticator Commands v1.0): a
 * little-endian 16-bit tag, a little-endian 16-bit length, then the value. It writes and reads
 * the commands that the ASM sends to a kernel and the kernel's answers, and the GetInfo answer of
 * the keystore kernels.
 */
public final class TLVCommandEncoder {
    public static final int TAG_UAFV1_REG_ASSERTION = 0x3E01;
    public static final int TAG_UAFV1_AUTH_ASSERTION = 0x3E02;
    public static final int TAG_UAFV1_KRD = 0x3E03;
    public static final int TAG_UAFV1_SIGNED_DATA = 0x3E04;
    public static final int TAG_SIGNATURE = 0x2E06;
    public static final int TAG_ATTESTATION_BASIC_SURROGATE = 0x3E08;
    public static final int TAG_KEYID = 0x2E09;
    public static final int TAG_FINAL_CHALLENGE_HASH = 0x2E0A;
    public static final int TAG_AAID = 0x2E0B;
    public static final int TAG_PUB_KEY = 0x2E0C;
    public static final int TAG_COUNTERS = 0x2E0D;
    public static final int TAG_ASSERTION_INFO = 0x2E0E;
    public static final int TAG_AUTHENTICATOR_NONCE = 0x2E0F;
    public static final int TAG_TRANSACTION_CONTENT_HASH = 0x2E10;
    public static final int TAG_EXTENSION = 0x3E11;
    public static final int TAG_EXTENSION_ID = 0x2E13;
    public static final int TAG_EXTENSION_DATA = 0x2E14;

    public static final int TAG_GETINFO_CMD = 0x3401;
    public static final int TAG_REGISTER_CMD = 0x3402;
    public static final int TAG_SIGN_CMD = 0x3403;
    public static final int TAG_DEREGISTER_CMD = 0x3404;
    /**
     * Each response tag is its command tag plus 0x200, which processAK uses to find the response.
     */
    public static final int TAG_GETINFO_CMD_RESPONSE = 0x3601;
    public static final int TAG_REGISTER_CMD_RESPONSE = 0x3602;
    public static final int TAG_SIGN_CMD_RESPONSE = 0x3603;
    public static final int TAG_DEREGISTER_CMD_RESPONSE = 0x3604;

    public static final int TAG_KEYHANDLE = 0x2801;
    public static final int TAG_USERNAME_AND_KEYHANDLE = 0x3802;
    public static final int TAG_USERVERIFY_TOKEN = 0x2803;
    public static final int TAG_APPID = 0x2804;
    public static final int TAG_KEYHANDLE_ACCESS_TOKEN = 0x2805;
    public static final int TAG_USERNAME = 0x2806;
    public static final int TAG_ATTESTATION_TYPE = 0x2807;
    public static final int TAG_STATUS_CODE = 0x2808;
    public static final int TAG_AUTHENTICATOR_METADATA = 0x2809;
    public static final int TAG_ASSERTION_SCHEME = 0x280A;
    public static final int TAG_TC_DISPLAY_CONTENT_TYPE = 0x280C;
    public static final int TAG_AUTHENTICATOR_INDEX = 0x280D;
    public static final int TAG_API_VERSION = 0x280E;
    public static final int TAG_AUTHENTICATOR_ASSERTION = 0x280F;
    public static final int TAG_TRANSACTION_CONTENT = 0x2810;
    public static final int TAG_AUTHENTICATOR_INFO = 0x3811;
    public static final int TAG_SUPPORTED_EXTENSION_ID = 0x2812;
    /** The kernel's own state, wrapped by its key store, that the ASM keeps as the AK config. */
    public static final int TAG_AK_CONFIG = 0x28F0;

    /** authenticatorType flags of the GetInfo metadata. */
    public static final int TYPE_SECOND_FACTOR = 0x0001;
    /**
     * These are bits of one 16-bit type value, tested separately; for example, type 0x0022 is
     * roaming and expects an AppID but is not second-factor only.
     */
    public static final int TYPE_ROAMING = 0x0002;
    public static final int TYPE_EXPECT_APPID = 0x0020;

    private TLVCommandEncoder() {
    }

    /** Writes TLV items one after the other. */
    public static final class Writer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        /**
         * A null value writes nothing. Otherwise the item is the tag and the length, two
         * little-endian bytes each, followed by the value; for example, tag 0x2808 with {0, 0}
         * gives 08 28 02 00 00 00. Only the low 16 bits of the length are written, so values must
         * stay under 65536 bytes.
         */
        public Writer put(int tag, byte[] value) {
            if (value != null) {
                out.write(tag & 0xFF);
                out.write((tag >> 8) & 0xFF);
                out.write(value.length & 0xFF);
                out.write((value.length >> 8) & 0xFF);
                out.write(value, 0, value.length);
            }
            return this;
        }

        /**
         * The inner writer's bytes become the value. An empty writer still yields a zero-length
         * item, because toBytes returns an empty array, not null.
         */
        public Writer put(int tag, Writer inner) {
            return put(tag, inner.toBytes());
        }

        public Writer put(int tag, String value) {
            return put(tag, value != null ? value.getBytes(Charsets.utf8Charset) : null);
        }

        /**
         * Always exactly two bytes, low byte first; for example, 0x0102 becomes 02 01.
         */
        public Writer putShort(int tag, int value) {
            return put(tag, le(value, 2));
        }

        /**
         * Only the low eight bits of value are kept.
         */
        public Writer putByte(int tag, int value) {
            return put(tag, new byte[]{(byte) value});
        }

        public byte[] toBytes() {
            return out.toByteArray();
        }
    }

    /** Little-endian bytes of an unsigned value. */
    public static byte[] le(long value, int size) {
        // Bits beyond size bytes are dropped; for example, le(0x12345, 2) gives 45 23.
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (value >> (8 * i));
        }
        return b;
    }

    public static long fromLe(byte[] b, int offset, int size) {
        long v = 0;
        // Starts from the last, most significant byte and shifts left; for example, bytes 08 28
        // read as 0x2808.
        for (int i = size - 1; i >= 0; i--) {
            v = (v << 8) | (b[offset + i] & 0xFF);
        }
        return v;
    }

    /** The items of a TLV sequence by tag, in order; a truncated item ends the reading. */
    public static Map<Integer, List<byte[]>> parse(byte[] data) {
        // LinkedHashMap keeps tags in first-seen order, and repeated tags collect their values in
        // one list, in order.
        Map<Integer, List<byte[]>> items = new LinkedHashMap<>();
        int i = 0;
        // A null array yields an empty map. Fewer than four remaining bytes cannot hold a header
        // and are ignored.
        while (data != null && i + 4 <= data.length) {
            int tag = (int) fromLe(data, i, 2);
            int length = (int) fromLe(data, i + 2, 2);
            // A length that points past the end stops the loop, keeping the items read so far.
            if (i + 4 + length > data.length) {
                break;
            }
            byte[] value = new byte[length];
            System.arraycopy(data, i + 4, value, 0, length);
            items.computeIfAbsent(tag, t -> new ArrayList<>()).add(value);
            i += 4 + length;
        }
        return items;
    }

    public static byte[] first(Map<Integer, List<byte[]>> items, int tag) {
        List<byte[]> values = items.get(tag);
        // Null when the tag is absent; when the tag repeats, only the first value is returned.
        return values != null && !values.isEmpty() ? values.get(0) : null;
    }

    public static List<byte[]> all(Map<Integer, List<byte[]>> items, int tag) {
        List<byte[]> values = items.get(tag);
        // Never null, so callers can loop without a check. A list that is present is the map's own
        // list, not a copy.
        return values != null ? values : Collections.emptyList();
    }

    /** The value of a command or response: the content of its outer TLV of the given tag. */
    public static Map<Integer, List<byte[]>> open(byte[] message, int tag) {
        // Other outer items, and any after the first item of this tag, are ignored.
        byte[] body = first(parse(message), tag);
        if (body == null) {
            throw new IllegalArgumentException(String.format("Not a TLV of tag 0x%04x", tag));
        }
        return parse(body);
    }

    public static boolean isGetInfo(byte[] command) {
        // Only the leading tag is checked, not the length or the value.
        return command != null && command.length >= 2 && fromLe(command, 0, 2) == TAG_GETINFO_CMD;
    }

    public static byte[] encodeGetInfo() {
        // The value has zero length, so the command is just the four header bytes 01 34 00 00.
        return new Writer().put(TAG_GETINFO_CMD, new byte[0]).toBytes();
    }

    /** The authenticator index of a keystore kernel: the low byte of its AAID's authenticator ID. */
    public static int authenticatorIndexOf(String aaid) {
        // The hex digits after '#' are parsed and the low byte is kept; for example, ABCD#0102
        // gives 0x02.
        return Integer.parseInt(aaid.substring(aaid.indexOf('#') + 1), 16) & 0xFF;
    }

    public static byte[] prepareGetInfoResponse(KsUafAuthenticatorKernel.AkUafInfo info) {
        Writer metadata = new Writer();
        // Fixed 15-byte metadata: type (2 bytes), maxKeyHandleNum (1), userVerification (4), then
        // keyProtection, matcherProtection, tcDisplay and authenticationAlgorithm (2 each).
        // parseGetInfoResponse reads them at offsets 0, 3, 7, 9, 11 and 13.
        byte[] meta = new ByteArrayOutputStream() {{
            write(le(info.authenticatorType, 2), 0, 2);
            // ByteArrayOutputStream.write(int) keeps only the low byte of the count.
            write(info.maxKeyHandleNum);
            write(le(info.userVerification, 4), 0, 4);
            write(le(info.keyProtection, 2), 0, 2);
            write(le(info.matcherProtection, 2), 0, 2);
            write(le(info.tcDisplay, 2), 0, 2);
            write(le(info.authenticationAlgorithm, 2), 0, 2);
        }}.toByteArray();
        Writer authenticator = new Writer()
                .putByte(TAG_AUTHENTICATOR_INDEX, authenticatorIndexOf(info.aaid))
                .put(TAG_AAID, info.aaid)
                .put(TAG_AUTHENTICATOR_METADATA, meta)
                .put(TAG_TC_DISPLAY_CONTENT_TYPE, info.tcDisplay != 0 ? info.tcDisplayContentType : null)
                .put(TAG_ASSERTION_SCHEME, info.assertionScheme)
                .putShort(TAG_ATTESTATION_TYPE, info.attestationType);
        // Status 0 and API version 1, with one AUTHENTICATOR_INFO entry.
        Writer body = new Writer()
                .putShort(TAG_STATUS_CODE, 0)
                .putByte(TAG_API_VERSION, 1)
                .put(TAG_AUTHENTICATOR_INFO, authenticator);
        return new Writer().put(TAG_GETINFO_CMD_RESPONSE, body).toBytes();
    }

    /**
     * Reads the GetInfo answer into the info of the authenticator with the given AAID; null when
     * the kernel has no such authenticator.
     */
    public static AKProcessor.AkAuthnrInfo parseGetInfoResponse(byte[] response, String aaid) {
        // open throws IllegalArgumentException when the response is not a GetInfo response.
        Map<Integer, List<byte[]>> body = open(response, TAG_GETINFO_CMD_RESPONSE);
        for (byte[] entry : all(body, TAG_AUTHENTICATOR_INFO)) {
            Map<Integer, List<byte[]>> items = parse(entry);
            String entryAaid = new String(first(items, TAG_AAID), Charsets.utf8Charset);
            // A null aaid accepts the first entry; otherwise entries with other AAIDs are skipped.
            if (aaid != null && !aaid.equals(entryAaid)) {
                continue;
            }
            byte[] meta = first(items, TAG_AUTHENTICATOR_METADATA);
            int type = (int) fromLe(meta, 0, 2);
            AKProcessor.AkAuthnrInfo info = new AKProcessor.AkAuthnrInfo();
            AuthenticatorInfo ai = info.generalInfo;
            ai.aaid = entryAaid;
            // The one-byte index is read unsigned, giving 0 to 255.
            ai.authenticatorIndex = (short) (first(items, TAG_AUTHENTICATOR_INDEX)[0] & 0xFF);
            // The ASM version is always set to 1.0 and is not read from the response.
            ai.asmVersions.add(new Version((short) 1, (short) 0));
            ai.userVerification = fromLe(meta, 3, 4);
            ai.keyProtection = (short) fromLe(meta, 7, 2);
            ai.matcherProtection = (short) fromLe(meta, 9, 2);
            ai.tcDisplay = (short) fromLe(meta, 11, 2);
            ai.authenticationAlgorithm = (short) fromLe(meta, 13, 2);
            ai.isSecondFactorOnly = (type & TYPE_SECOND_FACTOR) != 0;
            ai.isRoamingAuthenticator = (type & TYPE_ROAMING) != 0;
            info.additionalInfo.expectAPPID = (type & TYPE_EXPECT_APPID) != 0;
            byte[] contentType = first(items, TAG_TC_DISPLAY_CONTENT_TYPE);
            // A missing content type becomes an empty string rather than null.
            ai.tcDisplayContentType = contentType != null ? new String(contentType, Charsets.utf8Charset) : "";
            ai.assertionScheme = new String(first(items, TAG_ASSERTION_SCHEME), Charsets.utf8Charset);
            // There is one ATTESTATION_TYPE item per type, each a two-byte little-endian value.
            for (byte[] attestationType : all(items, TAG_ATTESTATION_TYPE)) {
                ai.attestationTypes.add((short) fromLe(attestationType, 0, 2));
            }
            for (byte[] extensionId : all(items, TAG_SUPPORTED_EXTENSION_ID)) {
                ai.supportedExtensionIDs.add(new String(extensionId, Charsets.utf8Charset));
            }
            return info;
        }
        return null;
    }
}
