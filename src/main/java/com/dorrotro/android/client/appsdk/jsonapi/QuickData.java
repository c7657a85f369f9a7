/*
 * Holds the quick-auth bundle. generateChallenge fills the challenge on the device with random
 * bytes, and fromJson reads a stored bundle back. fromServer copies the challenge out of an
 * encoded server message into a new bundle, whose appID, aaid and keyID stay null.
 */
package com.dorrotro.android.client.appsdk.jsonapi;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * What a quick authentication needs without a server round trip: the app, the authenticator and
 * key registered, and the challenge.
 */
public class QuickData {
    @Expose public String appID;
    @Expose public String aaid;
    @Expose public String keyID;
    @Expose public QuickAuthData quickAuthData = new QuickAuthData();

    public void generateChallenge() {
        // 32 random bytes give a 43-character challenge: 44 Base64 characters minus the dropped
        // "=" padding, in the URL-safe alphabet and without line breaks.
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        quickAuthData.challenge = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public boolean isNotEmpty() {
        return quickAuthData != null && quickAuthData.isNotEmpty();
    }

    /**
     * For null or empty JSON, Gson returns null instead of an object, so callers must check the
     * result.
     */
    public static QuickData fromJson(String json) {
        return new Gson().fromJson(json, QuickData.class);
    }

    /**
     * The quick-auth data a server message carries, as JSON, or null when it carries none.
     */
    public static String fromServer(String encodedMessage, Context context) {
        try {
            // The server message is URL-safe Base64 of UTF-8 JSON. Malformed Base64 throws
            // IllegalArgumentException and malformed JSON throws JsonSyntaxException; both are
            // caught below as RuntimeException and give null.
            String json = new String(Base64.decode(encodedMessage, Base64.URL_SAFE), StandardCharsets.UTF_8);
            Message message = new Gson().fromJson(json, Message.class);
            if (message == null || message.quickAuthData == null || !message.quickAuthData.isNotEmpty()) {
                return null;
            }
            QuickData data = new QuickData();
            // The challenge object is shared with the parsed message, not copied.
            data.quickAuthData = message.quickAuthData;
            return new Gson().toJson(data);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
