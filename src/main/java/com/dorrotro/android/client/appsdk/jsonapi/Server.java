/*
 * Gson data object of server-side fields: newOperation names a follow-up operation,
 * protocolMessage carries its message, and nnlData is carried alongside them.
 */
package com.dorrotro.android.client.appsdk.jsonapi;

import com.google.gson.annotations.Expose;

/**
 * Server data echoed back to it; it can ask the client for a follow-up operation with its message.
 */
public class Server {
    @Expose public String newOperation;
    @Expose public String protocolMessage;
    @Expose public String nnlData;
}
