/*
 * Builds the final challenge string from the four values. Gson turns the object into JSON, and its
 * UTF-8 bytes are base64url-encoded with no padding or line breaks.
 */
package com.garletra.uaf.ver0100.types;

import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/** The final challenge parameters: the base64url JSON of appID, challenge, facetID and channel binding. */
public class FinalChallengeParams {
    public final String appID;
    public final String challenge;
    public final String facetID;
    public final ChannelBinding channelBinding;

    public FinalChallengeParams(String appID, String challenge, String facetID, ChannelBinding channelBinding) {
        this.appID = appID;
        this.challenge = challenge;
        this.facetID = facetID;
        // A null binding is replaced by an empty one, so the JSON always has a channelBinding
        // member, at least {}.
        this.channelBinding = channelBinding != null ? channelBinding : new ChannelBinding();
    }

    public String getFinalChallenge() {
        byte[] json = new Gson().toJson(this).getBytes(StandardCharsets.UTF_8);
        return Base64.encodeToString(json, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
