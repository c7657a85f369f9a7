/*
 * Static helpers that attach diagnostic fields to an AppSDKException's additional-data object,
 * each under one of the exception's KEY_ names. Each setter ignores a null value, reuses the
 * existing object or creates one, adds its field and stores the object back. Calls can therefore
 * come in any order and build up on one object. Calling the same setter again replaces that key's
 * earlier value.
 */
package com.dorrotro.android.client.appsdk;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ErrorInfoHelper {

    public static void setAdditionalErrorInfo(AppSDKException e, JsonObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        JsonObject additionalData = e.getAdditionalData();
        // A new object is created only when the exception has none yet, so fields set earlier are
        // kept.
        additionalData = (additionalData == null) ? new JsonObject() : additionalData;
        Gson gson = new Gson();
        // Parsing the object's JSON text produces a separate tree, so later changes to the
        // caller's object do not show up in the exception.
        JsonElement json = gson.fromJson(jsonObject.toString(), JsonElement.class);
        // The whole object is nested under one key rather than merged into the top level.
        additionalData.add(AppSDKException.KEY_ADDITIONAL_ERROR_INFO, json);
        e.setAdditionalData(additionalData);
    }

    public static void setCorrelationID(AppSDKException e, String correlationID) {
        if (correlationID == null) {
            return;
        }
        JsonObject additionalData = e.getAdditionalData();
        additionalData = (additionalData == null) ? new JsonObject() : additionalData;
        additionalData.addProperty(AppSDKException.KEY_CORRELATION_ID, correlationID);
        e.setAdditionalData(additionalData);
    }

    public static void setFacetId(AppSDKException e, String facetId) {
        if (facetId == null) {
            return;
        }

        JsonObject additionalData = e.getAdditionalData();
        additionalData = (additionalData == null) ? new JsonObject() : additionalData;
        additionalData.addProperty(AppSDKException.KEY_FACET_ID, facetId);
        e.setAdditionalData(additionalData);
    }

    /**
     * The status code arrives as a string and is stored as a JSON string, not a number.
     */
    public static void setHttpStatusCode(AppSDKException e, String httpStatusCode) {
        if (httpStatusCode == null) {
            return;
        }

        JsonObject additionalData = e.getAdditionalData();
        additionalData = (additionalData == null) ? new JsonObject() : additionalData;
        additionalData.addProperty(AppSDKException.KEY_HTTP_STATUS_CODE, httpStatusCode);
        e.setAdditionalData(additionalData);
    }

    public static void setOperationType(AppSDKException e, OperationType opType) {
        if (opType != null) {
            // The enum overload stores the constant's name, so INIT_REG is recorded as "INIT_REG".
            setOperationType(e, opType.name());
        }
    }

    public static void setOperationType(AppSDKException e, String opType) {
        if (opType == null) {
            return;
        }

        JsonObject additionalData = e.getAdditionalData();
        additionalData = (additionalData == null) ? new JsonObject() : additionalData;
        additionalData.addProperty(AppSDKException.KEY_OPERATION_TYPE, opType);
        e.setAdditionalData(additionalData);
    }

    public static void setServerStatusCode(AppSDKException e, String serverStatusCode) {
        if (serverStatusCode == null) {
            return;
        }

        JsonObject additionalData = e.getAdditionalData();
        additionalData = (additionalData == null) ? new JsonObject() : additionalData;
        additionalData.addProperty(AppSDKException.KEY_SERVER_STATUS_CODE, serverStatusCode);
        e.setAdditionalData(additionalData);
    }
}
