/*
 * Holds the request's appID and a context. validateCaller settles the facet ID first, returns
 * early when the appID is absent or equals the facet, and otherwise makes a blocking HTTP fetch of
 * the appID. Every failure in that fetch counts as untrusted. It either returns the facet ID or
 * throws UafException with APP_NOT_FOUND.
 */
package com.dorrotro.android.uaf.framework.service;

import android.content.Context;

import com.dorrotro.android.client.asm.api.uaf.json.Version;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.AppUtils;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.garletra.uaf.ver0100.types.UafException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Works out the caller's facet ID (the web origin, or the hash of the calling app's signing key)
 * and checks it against the request's appID: an empty appID or the facet itself passes, an
 * https appID must list the facet among its trusted facets for the request's version.
 */
public class FacetIDsValidator {
    private final String appID;
    private final Context context;

    public FacetIDsValidator(String appID, Context context) {
        this.appID = appID;
        this.context = context;
    }

    public String validateCaller(int callingPid, int callingUid, ActivityProxy activityProxy, String origin, boolean isLocal, Version upv) {
        // A local call, or one without an activity proxy, has no calling package, so only an
        // origin can give a facet ID then.
        String caller = isLocal || activityProxy == null ? null : activityProxy.getCallingPackage();
        // A given origin wins over the package. Otherwise the facet is computed from the calling
        // package with SHA-1.
        String facetID = origin != null ? origin : AppUtils.computeFacetID(context, caller, AppUtils.Algorithm.SHA1);
        if (facetID == null) {
            throw new UafException(Outcome.APP_NOT_FOUND, "No facet ID for the caller");
        }
        // No network call is made here; e.g. an appID equal to the origin returns at once.
        if (appID == null || appID.isEmpty() || appID.equals(facetID)) {
            return facetID;
        }
        // A non-https appID that differs from the facet is refused without any fetch.
        if (!appID.startsWith("https://") || !trustedFacetsList(upv, facetID)) {
            throw new UafException(Outcome.APP_NOT_FOUND, "Untrusted facet ID " + facetID);
        }
        return facetID;
    }

    private boolean trustedFacetsList(Version upv, String facetID) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(appID).openConnection();
            // Redirects are not followed, so the list must be served from the appID URL itself.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Accept", "application/fido.trusted-apps+json");
            JsonObject list;
            try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                list = JsonParser.parseReader(reader).getAsJsonObject();
            }
            for (JsonElement entry : list.getAsJsonArray("trustedFacets")) {
                JsonObject version = entry.getAsJsonObject().getAsJsonObject("version");
                // Only entries whose major and minor both equal the request's version are
                // searched; e.g. a 1.0 request skips an entry listed for 1.1.
                if (version.get("major").getAsInt() == upv.major && version.get("minor").getAsInt() == upv.minor) {
                    for (JsonElement id : entry.getAsJsonObject().getAsJsonArray("ids")) {
                        // Exact string comparison, so case and trailing characters must match.
                        if (id.getAsString().equals(facetID)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Network errors, non-JSON bodies and missing fields all end here and count as
            // untrusted, which makes validateCaller throw.
            Logger.e("FacetIDsValidator", "Failed to read the trusted facets of " + appID, e);
        }
        return false;
    }
}
