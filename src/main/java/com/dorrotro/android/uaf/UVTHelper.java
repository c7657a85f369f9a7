/*
 * Hashes a fixed leading byte, the AAID's UTF-8 bytes and the final challenge into one digest.
 */
package com.dorrotro.android.uaf;

import com.dorrotro.android.client.asm.core.AKDigestMethod;
import com.dorrotro.android.client.utils.Charsets;

import java.io.ByteArrayOutputStream;

/**
 * The user verification token (UVT) by which a matcher tells the kernel that it verified the user
 * for one AAID and one final challenge hash. The kernel makes the same token and compares.
 */
public class UVTHelper {
    private final String aaid;
    private final byte[] finalChallenge;

    public UVTHelper(String aaid, byte[] finalChallenge) {
        this.aaid = aaid;
        this.finalChallenge = finalChallenge;
    }

    public byte[] createUVT() {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // A constant byte first, then the AAID, then the challenge; the matcher and the kernel
        // must use this same order, or their tokens differ.
        data.write(0x55);
        byte[] id = aaid.getBytes(Charsets.utf8Charset);
        data.write(id, 0, id.length);
        data.write(finalChallenge, 0, finalChallenge.length);
        // The digest comes from AKDigestMethod, so both sides depend on it hashing the same way.
        return new AKDigestMethod().digest(data.toByteArray());
    }
}
