package com.dorrotro.android.client.appsdk_plus;

import com.dorrotro.android.client.appsdk.OperationType;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * A request to the FIDO server: the operation, the client's message and the out-of-band and
 * session data that go with it.
 */
public class RestRequest {
    public OperationType operation;
    public String request;
    public String oobRefId;
    public String nnlData;
    public String authenticatorName;
    public JsonObject options;
    public Map<String, String> sessionData;

    public RestRequest setOperation(OperationType operation) {
        this.operation = operation;
        return this;
    }

    public RestRequest setRequest(String request) {
        this.request = request;
        return this;
    }

    public RestRequest setOobRefId(String oobRefId) {
        this.oobRefId = oobRefId;
        return this;
    }

    public RestRequest setNnlData(String nnlData) {
        this.nnlData = nnlData;
        return this;
    }

    public RestRequest setAuthenticatorName(String authenticatorName) {
        this.authenticatorName = authenticatorName;
        return this;
    }

    public RestRequest setOptionsData(JsonObject options) {
        this.options = options;
        return this;
    }

    public JsonObject toJSON() {
        return new Gson().toJsonTree(this).getAsJsonObject();
    }
}
