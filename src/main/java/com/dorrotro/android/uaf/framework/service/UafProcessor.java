/*
 * process selects the request, then calls the engine in a fixed order: parse, start extensions,
 * choose authenticators, process, finish extensions. It wraps the single response in a JSON array.
 * The UafRequestTask carries caller details into each engine step and can carry data back out in
 * resultAdditionalData.
 */
package com.dorrotro.android.uaf.framework.service;

import android.content.Context;

import com.dorrotro.android.client.extension.ExtensionManager;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.IAuthenticatorFilter;
import com.dorrotro.android.client.utils.Outcome;
import com.garletra.uaf.ver0100.engine.UafEngine;
import com.garletra.uaf.ver0100.types.UafException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * Runs one UAF protocol message through the engine: picks the UAF 1.0 request of the message,
 * parses it, starts its extensions, chooses the authenticators by policy and, unless only the
 * policy is checked, has them process it.
 */
public class UafProcessor {
    /** A request and everything known about its caller. */
    public static class UafRequestTask {
        public Context mContext;
        public ActivityProxy mActivityProxy;
        public int mCallingPid;
        public int mCallingUid;
        public String mCallerPkgName;
        public String mOrigin;
        public boolean mIsLocal;
        public String mChannelBindings;
        public boolean mCheckPolicy;
        public boolean mShowWhenLocked;
        public boolean mRetryOnCancel;
        public List<IAuthenticatorFilter> mAuthenticatorFilters;
        public JsonObject resultAdditionalData;
    }

    /**
     * One engine per processor. UafIntentProcessor creates a new processor for each intent.
     */
    private final UafEngine engine = new UafEngine();

    /** @return the response message (a JSON array of one response), or null for a deregistration or a policy check */
    public String process(UafRequestTask task, String uafProtocolMessage) {
        JsonElement request = null;
        try {
            // The message must be a JSON array of requests. Anything else throws and is reported
            // as PROTOCOL_ERROR.
            for (JsonElement element : JsonParser.parseString(uafProtocolMessage).getAsJsonArray()) {
                JsonObject upv = element.getAsJsonObject().getAsJsonObject("header").getAsJsonObject("upv");
                // The first element whose header.upv is exactly 1.0 is used, and later ones are
                // ignored; e.g. [1.1 request, 1.0 request] picks the second.
                if (upv.get("major").getAsInt() == 1 && upv.get("minor").getAsInt() == 0) {
                    request = element;
                    break;
                }
            }
        } catch (RuntimeException e) {
            // Covers non-JSON text, a non-array, and an element missing header, upv or either
            // version number.
            throw new UafException(Outcome.PROTOCOL_ERROR, "Malformed UAF message");
        }
        if (request == null) {
            // A well-formed array with no 1.0 element, including an empty array, is NOT_COMPATIBLE
            // rather than a protocol error.
            throw new UafException(Outcome.NOT_COMPATIBLE, "No UAF 1.0 request");
        }
        Object message = engine.parseRequest(request);
        // Extensions start before the policy step, so a policy check starts them too, even though
        // it returns before they are finished.
        ExtensionManager extensions = engine.startExtensionProcessing(task, message);
        List<Authenticator> authenticators = engine.getAuthenticators(task, message);
        // A policy check ends after the authenticator choice, so its outcome is only whether the
        // calls above threw.
        if (task.mCheckPolicy) {
            return null;
        }
        JsonElement response = engine.process(task, message, authenticators);
        // A null engine result returns at once, so extensions started above are not finished.
        if (response == null) {
            return null;
        }
        if (extensions != null) {
            response = engine.finishExtensionProcessing(response, extensions);
        }
        JsonArray responses = new JsonArray();
        // Wrapped so the reply has the same array form as the incoming message.
        responses.add(response);
        return responses.toString();
    }
}
