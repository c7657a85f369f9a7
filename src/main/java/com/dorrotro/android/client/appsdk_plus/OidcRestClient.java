/*
 * Extends the default REST client by sending session entries as HTTP headers. The base class
 * builds the request first. This class then adds one header for each entry of the session map, but
 * only when the operation's session mapping has HEADER as its first member.
 */
package com.dorrotro.android.client.appsdk_plus;

import android.content.Context;
import android.util.Pair;

import com.dorrotro.android.client.appsdk.OperationType;
import com.dorrotro.android.client.utils.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The REST client for token-based servers: the session (the tokens the server gave) goes out as
 * request headers.
 */
public class OidcRestClient extends DefaultRestClient {

    public OidcRestClient(Context context, HashMap<String, Pair<SessionType, SessionType>> sessionMap) {
        super(context, sessionMap);
    }

    @Override
    protected HttpClient createRequest(String url, String payload, HashMap<String, String> extras, OperationType operationType) {
        HttpClient request = super.createRequest(url, payload, extras, operationType);
        // With no session yet, as on the first request of a flow, no headers are added. A map
        // {"token":"t"} adds one header, token: t.
        if (mSessionData != null && getSessionType(operationType).first == SessionType.HEADER) {
            for (Map.Entry<String, String> entry : mSessionData.getMap().entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return request;
    }
}
