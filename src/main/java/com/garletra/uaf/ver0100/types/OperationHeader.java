/*
 * Checks a message header against fixed limits, and any failed test makes the whole header
 * invalid.
 */
package com.garletra.uaf.ver0100.types;

import com.dorrotro.android.client.asm.api.uaf.json.Extension;
import com.dorrotro.android.client.asm.api.uaf.json.Version;

import java.util.List;

/** The header of a UAF 1.0 message: protocol version, operation, application and server data. */
public class OperationHeader {
    public enum OperationType {
        Reg, Auth, Dereg
    }

    public Version upv;
    public OperationType op;
    public String appID;
    public String serverData;
    public List<Extension> exts;

    public boolean isValid() {
        // Only protocol version 1.0 is accepted, and both the version and the operation must be
        // present.
        if (upv == null || op == null || upv.major == null || upv.major != 1 || upv.minor == null || upv.minor != 0) {
            return false;
        }
        // appID may be absent but holds at most 512 characters. serverData may be absent too, but
        // when present it must hold 1 to 1536 characters.
        if (appID != null && appID.length() > 512 || serverData != null && (serverData.isEmpty() || serverData.length() > 1536)) {
            return false;
        }
        if (exts != null) {
            for (Extension ext : exts) {
                if (ext == null || !ext.isValid()) {
                    return false;
                }
            }
        }
        return true;
    }
}
