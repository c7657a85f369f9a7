/*
 * Hashes the key with SHA-256 and writes the 32-byte digest as unpadded, unwrapped URL-safe
 * Base64: always 43 characters, and equal keys give equal tokens.
 */
package app.auth;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns the platform key into a short token safe to join into a storage key (no '.' in it).
 */
final class KeyEncoder {

    private KeyEncoder() {
    }

    static String encode(String key) {
        if (key == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // Without SHA-256, as with a null key, the result is null, so callers must handle a
            // missing token.
            return null;
        }
    }
}
