/*
 * Groups a device's registered authenticators with its device info; no constructor or setter here
 * assigns them, so both getters return null unless the fields are filled in from outside.
 */
package com.rensatec.sl.ar.android.secsdk.fido.model;

import java.util.List;

public class FidoDevice {

    private List<FidoAuthenticator> authenticators;
    private FidoDeviceInfo info;

    public List<FidoAuthenticator> getAuthenticators() {
        return authenticators;
    }

    public FidoDeviceInfo getInfo() {
        return info;
    }

    @Override
    public String toString() {
        new StringBuilder("FidoDevice{");
        throw null;
    }
}
