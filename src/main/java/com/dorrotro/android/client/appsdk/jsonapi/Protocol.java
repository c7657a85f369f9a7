/*
 * Builds the protocol entry of the SDK data. The name is the enum constant in lowercase, an
 * underscore and the version. Discovery data is attached only when sendUSDKData is true.
 */
package com.dorrotro.android.client.appsdk.jsonapi;

import com.dorrotro.android.client.appsdk.ProtocolType;
import com.google.gson.annotations.Expose;

/**
 * A supported protocol, named as "uaf_1.0", with the discovery data of the device if it is sent.
 */
public class Protocol {
    @Expose public String protocolVersion;
    @Expose public DiscoveryInfo discoveryInfo;

    public Protocol(ProtocolType type, String version) {
        this.protocolVersion = type.name().toLowerCase() + "_" + version;
    }

    public Protocol(boolean sendUSDKData, ProtocolType type, DiscoveryInfo discoveryInfo) {
        // Uses the last listed UAF version, so ["1.0","1.1"] with a type named UAF gives
        // "uaf_1.1". An empty list throws IndexOutOfBoundsException.
        this(type, discoveryInfo.supportedUAFVersions.get(discoveryInfo.supportedUAFVersions.size() - 1));
        this.discoveryInfo = sendUSDKData ? discoveryInfo : null;
    }
}
