/*
 * Result of a FIDO operation. The @Expose fields carry the response data and status; subSystem is
 * not annotated and is kept for the SDK's own use.
 */
package com.dorrotro.android.client.appsdk;

import com.google.gson.annotations.Expose;

import java.util.List;

public class FidoOut {

    @Expose
    public String fidoResponse;
    @Expose
    public ResultType fidoStatus;
    @Expose
    public String responseParams;
    @Expose
    public String registrationID;
    @Expose
    public List<String> syncedRegTokens;
    @Expose
    public String discoveryData;

    @Expose
    public boolean isPlatformAuthenticator;
    @Expose
    public String modality;

    // App sdk internal
    public AppSDKException.SubSystem subSystem;

    public FidoOut() {}

    /**
     * Returns the same object so the status can be set inline, for example new
     * FidoOut().setStatus(...).
     */
    public FidoOut setStatus(ResultType resultType) {
        fidoStatus = resultType;
        return this;
    }
}
