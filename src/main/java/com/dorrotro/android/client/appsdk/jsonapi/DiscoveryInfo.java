/*
 * Gson data object for discovery data. The version list starts empty rather than null, and
 * Protocol's second constructor takes its last entry as the version it announces.
 */
package com.dorrotro.android.client.appsdk.jsonapi;

import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The UAF client's discovery data: UAF versions and available authenticators.
 */
public class DiscoveryInfo {
    @Expose public List<String> supportedUAFVersions = new ArrayList<>();
    @Expose public JsonArray availableAuthenticators;
}
