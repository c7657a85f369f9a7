/*
 * Single-method contract: the payload goes out with the routing and session state in restParams,
 * and the parsed JSON answer comes back.
 */
package com.dorrotro.android.client.appsdk_plus;

import com.google.gson.JsonObject;

/**
 * Sends one FIDO server request (a RestRequest as JSON) and returns the server's JSON answer.
 */
public interface IRestClient {
    JsonObject sendRequest(JsonObject payload, RestParams restParams);
}
