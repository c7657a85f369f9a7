/*
 * Protocol kinds, each with a short name used to recognise it inside a larger string. getByName
 * checks for substrings in a fixed order and returns null when nothing matches.
 */
package com.dorrotro.android.client.appsdk;

public enum ProtocolType {
    UAF("uaf"), FIDO2("web"), BOTH("both");

    private final String mProtocolName;

    ProtocolType(String name) {
        mProtocolName = name;
    }

    static public ProtocolType getByName(String name) {
        // FIDO2 is checked first, then UAF, then BOTH, so "uafweb" yields FIDO2. The match is
        // case-sensitive.
        if(name.contains(FIDO2.mProtocolName)) {
            return FIDO2;
        }
        else if (name.contains(UAF.mProtocolName)) {
            return UAF;
        }
        else if (name.contains(BOTH.mProtocolName)) {
            return BOTH;
        }
        
        return null;
    }

    public String protocolName() {
        return mProtocolName;
    }

    // STUB Exception class
    public static class Exception extends java.lang.Exception {
    }
}
