/*
 * Two names for the same UTF-8 Charset, so either constant gives the same encoding.
 */
package com.dorrotro.android.client.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The character sets the SDK encodes text with. */
public final class Charsets {
    public static final Charset utf8Charset = StandardCharsets.UTF_8;
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    private Charsets() {
    }
}
