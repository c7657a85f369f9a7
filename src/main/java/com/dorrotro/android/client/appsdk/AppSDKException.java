/*
 * Unchecked exception carrying a ResultType, an optional SubSystem tag and an optional JSON object
 * of extra details. The message always starts with the result type's name. Both setters return the
 * exception, so they can be chained inside a throw expression. The KEY_ constants name the fields
 * that ErrorInfoHelper writes into the additional data.
 */
package com.dorrotro.android.client.appsdk;

import com.google.gson.JsonObject;

public class AppSDKException extends RuntimeException {

    public static final String KEY_ADDITIONAL_ERROR_INFO = "additionalErrorInfo";
    public static final String KEY_CORRELATION_ID = "correlationId";
    public static final String KEY_FACET_ID = "facetId";
    public static final String KEY_HTTP_STATUS_CODE = "httpStatusCode";
    public static final String KEY_OPERATION_TYPE = "operationType";
    public static final String KEY_SERVER_STATUS_CODE = "serverStatusCode";
    public static final String KEY_ADAPTIVE_METHOD = "adaptiveMethod";


    public enum SubSystem {UAF, FIDO2, NON_FIDO, ADAPTIVE_ENGINE};

    private final ResultType resultType;
    /**
     * Stays null until setSubSystem is called. It is not final so it can be tagged after
     * construction.
     */
    private SubSystem subSystem;

    private JsonObject additionalData = null;

    public AppSDKException(ResultType resultType) {
        super(resultType.name());
        this.resultType = resultType;
    }

    public AppSDKException(ResultType resultType, String msg) {
        // With NOT_INSTALLED and "no service", the message becomes "NOT_INSTALLED : no service".
        super(resultType.name() + " : " + msg);
        this.resultType = resultType;
    }

    public AppSDKException(ResultType resultType, String msg, Throwable throwable) {
        super(resultType.name() + " : " + msg, throwable);
        this.resultType = resultType;
    }

    public AppSDKException(ResultType resultType, Throwable throwable) {
        super(resultType.name(), throwable);
        this.resultType = resultType;
    }

    public JsonObject getAdditionalData() {
        return additionalData;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public SubSystem getSubSystem() { return subSystem; }

    /**
     * Replaces the whole object instead of merging. Callers that add fields read it first, as
     * ErrorInfoHelper does.
     */
    public AppSDKException setAdditionalData(JsonObject additionalData) {
        this.additionalData = additionalData;
        return this;
    }

    public AppSDKException setSubSystem(SubSystem e) { subSystem = e; return this; }

    @Override
    public String toString() {
        // The JSON text is appended only when data was set; otherwise the output matches
        // Throwable's toString.
        String additionalData = (this.additionalData != null) ? ". Additional Data: " + this.additionalData : "";
        return super.toString() + additionalData;
    }
}
