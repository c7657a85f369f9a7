/*
 * Callbacks for one request: an answer with its session id, an error message, or the request's
 * removal.
 */
package com.dorrotro.android.client.commlib;

/**
 * Receives what a service module answers to a request.
 */
public interface ICommunicationClientResponse {

    void onResponse(String sessionId, Object response);

    void onError(String msg);

    void onRemoveRequest();
}
