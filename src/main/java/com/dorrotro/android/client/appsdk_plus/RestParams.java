/*
 * Mutable bag of per-request routing and connection state handed to IRestClient.sendRequest. Every
 * setter returns this so calls can be chained, and every getter returns the stored reference
 * itself, so lists and maps are shared with whoever set them. Fields that are never set stay null,
 * and nothing here checks the URL or any other value.
 */
package com.dorrotro.android.client.appsdk_plus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Where and how one request goes, and the connection state (cookies, TLS certificate, channel
 * bindings, session) the previous response left for the next request of the flow.
 */
public class RestParams {
    private String serverUrl;
    private HashMap<String, String> extras;
    private SessionData sessionData;
    private List<String> sessionKeys;
    /**
     * A list, so more than one cookie value can be carried to the next request.
     */
    private List<String> stateCookie;
    private String tlsCert;
    private Map<String, String> channelBindings;

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Chains, for example new
     * RestParams().setServerUrl(url).setExtras(extras).setSessionData(session).
     */
    public RestParams setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public RestParams setExtras(HashMap<String, String> extras) {
        this.extras = extras;
        return this;
    }

    public SessionData getSessionData() {
        return sessionData;
    }

    public RestParams setSessionData(SessionData sessionData) {
        this.sessionData = sessionData;
        return this;
    }

    public List<String> getSessionKeys() {
        return sessionKeys;
    }

    public RestParams setSessionKeys(List<String> sessionKeys) {
        this.sessionKeys = sessionKeys;
        return this;
    }

    public List<String> getStateCookie() {
        return stateCookie;
    }

    public RestParams setStateCookie(List<String> stateCookie) {
        this.stateCookie = stateCookie;
        return this;
    }

    public String getTlsCert() {
        return tlsCert;
    }

    public RestParams setTlsCert(String tlsCert) {
        this.tlsCert = tlsCert;
        return this;
    }

    public Map<String, String> getChannelBindings() {
        return channelBindings;
    }

    public RestParams setChannelBindings(Map<String, String> channelBindings) {
        this.channelBindings = channelBindings;
        return this;
    }
}
