/*
 * Every field starts null; Gson leaves null fields out, so an untouched instance serializes as {}.
 */
package com.garletra.uaf.ver0100.types;

/** The TLS channel binding data of a UAF request, as the caller passes it. */
public class ChannelBinding {
    public String serverEndPoint;
    public String tlsServerCertificate;
    public String tlsUnique;
    public String cid_pubkey;
}
