/*
 * Addresses requests by module and service name. sendRequest returns an id that removeRequest and
 * waitForResponse take; postRequest sends with no listener and returns no id.
 */
package com.dorrotro.android.client.commlib;

/**
 * A channel to a FIDO service module: requests are sent with a listener for the answer.
 */
public interface ICommunicationClient {

    long sendRequest(String serviceModuleName, String serviceName, Object request, ICommunicationClientResponse response);

    void postRequest(String serviceModuleName, String serviceName, Object request);

    void removeRequest(long requestId);

    void waitForResponse(long requestId);

    String[] getServiceModuleList(String serviceName);
}
