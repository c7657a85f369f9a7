/*
 * Gson data object pairing a protocol name with that protocol's message, as one entry of
 * Message.protocolMessages.
 */
package com.dorrotro.android.client.appsdk.jsonapi;

import com.google.gson.annotations.Expose;

/**
 * One protocol's message inside a server message that carries several.
 */
public class ProtocolMessage {
    @Expose public String protocol;
    @Expose public String protocolMessage;
}
