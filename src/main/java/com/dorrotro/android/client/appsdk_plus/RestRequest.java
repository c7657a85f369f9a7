/*
 * Request body sent to the FIDO server, built by chaining setters that each return this. toJSON
 * serializes the object with a plain Gson: every non-null field, including the nested OobMode and
 * the raw JSON of regData and options, becomes a property named after its Java field, and null
 * fields are left out. sessionData has no setter and is assigned directly.
 */
package com.dorrotro.android.client.appsdk_plus;

import com.dorrotro.android.client.appsdk.OperationType;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * A request to the FIDO server: the operation, the client's message and the out-of-band and
 * session data that go with it.
 */
public class RestRequest {
    /**
     * Gson writes this as the enum constant's name.
     */
    public OperationType operation;
    public String request;
    public String oobRefId;
    public String nnlData;
    public String authenticatorName;
    public String displayName;
    public String correlationId;
    public String transactionId;
    public String additionalData;
    public String handle;
    public String protocolFamily;
    /**
     * An array of name/value objects, such as RegData.toJsonArray builds; Gson embeds it
     * unchanged.
     */
    public JsonArray regData;
    public OobMode oobMode;
    public JsonObject options;
    /**
     * Written out as a flat JSON object of its entries.
     */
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

    /** Asks the server for an out-of-band session: a QR code (of a type, or pointing at a web URL) and/or the raw data. */
    public static class OobMode {
        public boolean qr;
        public AppSDKPlus.QRType qrType;
        public String qrWebUrl;
        public boolean rawData;
    }

    /**
     * Replaces any earlier OobMode as a whole. For example, (true, type, null, false) asks for a
     * QR code only, and the null qrWebUrl is then omitted from the JSON while both booleans still
     * appear.
     */
    public RestRequest setOobMode(boolean qr, AppSDKPlus.QRType qrType, String qrWebUrl, boolean rawData) {
        oobMode = new OobMode();
        oobMode.qr = qr;
        oobMode.qrType = qrType;
        oobMode.qrWebUrl = qrWebUrl;
        oobMode.rawData = rawData;
        return this;
    }

    public RestRequest setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public RestRequest setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
        return this;
    }

    public RestRequest setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    public RestRequest setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
        return this;
    }

    public RestRequest setHandle(String handle) {
        this.handle = handle;
        return this;
    }

    public RestRequest setProtocolFamily(String protocolFamily) {
        this.protocolFamily = protocolFamily;
        return this;
    }

    public RestRequest setRegData(JsonArray regData) {
        this.regData = regData;
        return this;
    }

    /**
     * A new Gson is built on each call, with default settings, so no field filtering or custom
     * adapters apply. The result is always an object because this is a class instance.
     */
    public JsonObject toJSON() {
        return new Gson().toJsonTree(this).getAsJsonObject();
    }
}
