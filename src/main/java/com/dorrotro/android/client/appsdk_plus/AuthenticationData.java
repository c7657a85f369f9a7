/*
 * Carries the results an operation hands back (session, profile, extra JSON, out-of-band
 * reference, quick data, platform-authenticator flag) as public fields. It can copy them from
 * another instance and print them for logging.
 */
package com.dorrotro.android.client.appsdk_plus;

import com.google.gson.JsonObject;
import com.dorrotro.android.client.appsdk.AppSDK2;

import java.util.HashMap;

public class AuthenticationData {
    public static final String USER_NAME = "userName";
    public SessionData sessionData;
    public HashMap<String, String> profileData;
    public JsonObject additionalInfo;
    public String oobRefId;
    public AppSDK2.Operation operation;
    public String quickData;
    public boolean isPlatformAuthenticator;

    /**
     * Shallow copy: the maps and JSON object are shared with the source, so later changes to one
     * are seen through the other.
     */
    public void setAuthenticationData(AuthenticationData authenticationData) {
          sessionData = authenticationData.sessionData;
          profileData = authenticationData.profileData;
          additionalInfo = authenticationData.additionalInfo;
          oobRefId = authenticationData.oobRefId;
          operation = authenticationData.operation;
          quickData = authenticationData.quickData;
          isPlatformAuthenticator = authenticationData.isPlatformAuthenticator;
     }

    @Override
    public String toString() {
        // Each null field is left out and the platform flag appears only when true. With only
        // oobRefId "x" set, the result is "AuthenticationData:{,oobRefId:x}"; the leading comma
        // stays because the session part carries none.
        return String.format("%s:{%s%s%s%s%s%s%s}",
                AuthenticationData.class.getSimpleName(),
                sessionData != null ? "session:" + sessionData.getMap() : "",
                profileData != null ? ",profileData:" + profileData: "",
                additionalInfo != null ? ",additionalInfo:" + additionalInfo: "",
                quickData != null ? ",quickData:" + quickData: "",
                oobRefId != null ? ",oobRefId:" + oobRefId: "",
                operation != null ? ",operation:" + operation: "",
                isPlatformAuthenticator ? ",platformAuthenticator":"");
    }
}
