/*
 * Both fields start as empty strings rather than null.
 */
package com.garletra.uaf.ver0100.types;

/** An authenticator (AAID) and key to deregister; empty strings stand for all. */
public class DeregisterAuthenticator {
    public String aaid = "";
    public String keyID = "";
}
