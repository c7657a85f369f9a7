/*
 * Gson data object for the whole exchanged message, with nested objects for the server, SDK,
 * device, app, push ids and quick-auth challenge. The message carries one protocol's message in
 * protocolMessage, or several as ProtocolMessage entries. copy overwrites every field from another
 * message, which merges a received message into an existing instance.
 */
package com.dorrotro.android.client.appsdk.jsonapi;

import com.dorrotro.android.client.extension.IExtensionList;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The envelope the SDK and the FIDO server exchange, carried as URL-safe Base64 of its JSON: the
 * operation, the protocol and its message, and the SDK, device and app that sent it.
 */
public class Message {

    /** Operations a server message can carry. */
    public enum OperationID {
        INIT_REG, FINISH_REG, INIT_AUTH, FINISH_AUTH, INIT_OOB_REG, FINISH_OOB_REG, INIT_OOB_AUTH,
        FINISH_OOB_AUTH, DELETE_REG
    }

    @Expose public String version;
    @Expose public String operation;
    @Expose public String protocol;
    @Expose public String protocolMessage;
    @Expose public List<ProtocolMessage> protocolMessages;
    @Expose public Server server;
    @Expose public Sdk sdk;
    @Expose public Device device;
    @Expose public App app;
    @Expose public List<IExtensionList.Extension> extensions;
    @Expose public Notify notify;
    @Expose public QuickAuthData quickAuthData;
    @Expose public String oobData;
    @Expose public boolean regUsedOnThisDevice;

    /**
     * Shallow copy: nested objects and lists are shared with other, not duplicated, so later
     * changes to them show in both messages. A null other leaves this message unchanged.
     */
    public void copy(Message other) {
        if (other == null) {
            return;
        }
        version = other.version;
        operation = other.operation;
        protocol = other.protocol;
        protocolMessage = other.protocolMessage;
        protocolMessages = other.protocolMessages;
        server = other.server;
        sdk = other.sdk;
        device = other.device;
        app = other.app;
        extensions = other.extensions;
        notify = other.notify;
        quickAuthData = other.quickAuthData;
        oobData = other.oobData;
        regUsedOnThisDevice = other.regUsedOnThisDevice;
    }
}
