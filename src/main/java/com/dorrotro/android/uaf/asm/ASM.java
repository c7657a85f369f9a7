/*
 * Parses each request with Gson into an ASMRequest. GetInfo is answered from every added
 * authenticator. Any other type finds the AuthenticatorCore whose reference id equals
 * authenticatorIndex, checks the ASM version, and dispatches by request type, with args parsed
 * into the matching input class. Every failure becomes an ASMResponse with an outcome instead of
 * an exception, so process always returns JSON. The authenticator list is guarded by the instance
 * monitor for adding and lookup.
 */
package com.dorrotro.android.uaf.asm;

import android.content.Context;

import com.dorrotro.android.client.asm.api.AsmException;
import com.dorrotro.android.client.asm.api.uaf.json.ASMRequest;
import com.dorrotro.android.client.asm.api.uaf.json.ASMResponse;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticateIn;
import com.dorrotro.android.client.asm.api.uaf.json.DeregisterIn;
import com.dorrotro.android.client.asm.api.uaf.json.Extension;
import com.dorrotro.android.client.asm.api.uaf.json.RegisterIn;
import com.dorrotro.android.client.asm.core.uaf.AuthenticatorCore;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.JsonObjectAdapter;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ASM: it takes the JSON requests of the FIDO UAF ASM API, hands each to the authenticator
 * that its authenticatorIndex names, and answers in JSON.
 */
public class ASM {
    private static final String TAG = "ASM";

    private final Context context;
    private final List<AuthenticatorCore> authenticators = new ArrayList<>();
    /**
     * Built from JsonObjectAdapter's builder and shared for parsing requests and args and for
     * writing responses.
     */
    private final Gson gson = JsonObjectAdapter.GsonBuilder().create();

    public ASM(Context context) {
        this.context = context;
    }

    /**
     * The order of addition is the order of GetInfo's Authenticators array; reference ids aren't
     * checked for duplicates, so find returns the first match.
     */
    public synchronized void addAuthenticator(AuthenticatorCore core) {
        authenticators.add(core);
    }

    private synchronized AuthenticatorCore find(Short authenticatorIndex) {
        for (AuthenticatorCore core : authenticators) {
            // The Short is unboxed for the comparison; a null index matches no entry and ends in
            // the exception.
            if (authenticatorIndex != null && core.getReferenceID() == authenticatorIndex) {
                return core;
            }
        }
        // process turns this into a FAILURE outcome, not an error thrown to its caller.
        throw new AsmException(Outcome.FAILURE, "No authenticator of index " + authenticatorIndex);
    }

    public String process(String request, ActivityProxy activityProxy, String callingPackage) {
        ASMResponse response;
        try {
            // Malformed JSON throws a Gson runtime exception, answered as FAILURE by the second
            // catch; empty input yields null and is caught by the check below.
            ASMRequest asmRequest = gson.fromJson(request, ASMRequest.class);
            if (asmRequest == null || asmRequest.requestType == null) {
                throw new AsmException(Outcome.FAILURE, "Invalid ASM request");
            }
            // Missing exts become an empty list, so the cores never receive null.
            List<Extension> exts = asmRequest.exts != null ? asmRequest.exts : new ArrayList<>();
            if (asmRequest.requestType == ASMRequest.RequestType.GetInfo) {
                JsonArray infos = new JsonArray();
                for (AuthenticatorCore core : new ArrayList<>(authenticators)) {
                    infos.add(gson.toJsonTree(core.getInfo()));
                }
                response = new ASMResponse();
                response.responseData = new JsonObject();
                response.responseData.add("Authenticators", infos);
                response.setOutcome(Outcome.SUCCESS);
            } else {
                AuthenticatorCore core = find(asmRequest.authenticatorIndex);
                // A request without asmVersion skips the check; a version the core lacks fails
                // before any dispatch.
                if (asmRequest.asmVersion != null && !core.hasAsmVersion(asmRequest.asmVersion)) {
                    throw new AsmException(Outcome.FAILURE, "Unsupported ASM version");
                }
                switch (asmRequest.requestType) {
                    case Register:
                        response = core.register(gson.fromJson(asmRequest.args, RegisterIn.class), exts, activityProxy, callingPackage);
                        break;
                    case Authenticate:
                        response = core.authenticate(gson.fromJson(asmRequest.args, AuthenticateIn.class), exts, activityProxy, callingPackage);
                        break;
                    case Deregister:
                        response = core.deregister(gson.fromJson(asmRequest.args, DeregisterIn.class), exts, callingPackage);
                        break;
                    case GetRegistrations:
                        response = core.getRegistrations(callingPackage);
                        break;
                    // Every request type not listed above opens the core's settings.
                    default:
                        response = core.openSettings(activityProxy);
                        break;
                }
            }
        } catch (AsmException e) {
            Logger.w(TAG, "ASM request failed", e);
            response = new ASMResponse();
            // Keeps the exception's own outcome and any extensions it carries.
            response.setOutcome(e.error());
            response.exts = e.getExtensions();
        } catch (RuntimeException e) {
            Logger.e(TAG, "ASM request failed", e);
            response = new ASMResponse();
            response.setOutcome(Outcome.FAILURE);
        }
        // An empty list is turned into null, so the response carries exts only when there is at
        // least one.
        if (response.exts != null && response.exts.isEmpty()) {
            response.exts = null;
        }
        return gson.toJson(response);
    }
}
