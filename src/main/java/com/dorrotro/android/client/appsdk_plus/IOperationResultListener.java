/*
 * Callback contract for SDK results: onComplete receives an OperationData holding that operation's
 * results, and onFailure receives the AppSDKException. Both also receive the caller's extras map
 * back.
 */
package com.dorrotro.android.client.appsdk_plus;

import com.google.gson.JsonObject;
import com.dorrotro.android.client.appsdk.AppSDKException;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Passes results of the SDK operations back to the application.
 */

public interface IOperationResultListener {
    
    /**
     * Holder of public, mutable fields; fields an operation does not set stay null.
     */
    class OperationData {
        public String username;
        public String handle;
        public String quickData;
        public String protocolFamily;
        public JSONArray registrations;
        public String authenticatorAttachment;
        public JsonObject additionalInfo;
    }
    
    public void onComplete(OperationResultListener.ListenerOperationType operation, 
                            OperationData data, HashMap<String, String> extras);

    public void onFailure(OperationResultListener.ListenerOperationType operation, 
                            AppSDKException error, HashMap<String, String> extras);
}
