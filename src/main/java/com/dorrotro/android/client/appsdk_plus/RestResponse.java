/*
 * Parsed server answer. fromJSON reads it with a Gson that uses SessionDataDeserializer for the
 * session field, getResultType maps the status code to a ResultType, and toJSON writes it back
 * out.
 */
package com.dorrotro.android.client.appsdk_plus;

import com.dorrotro.android.client.appsdk.ResultType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The FIDO server's answer: its status code ("4000" is success), the server message for the
 * client and the additional and session data.
 */
public class RestResponse {
    public String id;
    public String statusCode;
    public String message;
    public String userName;
    public String additionalData;
    public String returnURL;
    public String oobStatusHandle;
    public ModeResult modeResult;
    public JsonArray registrations;
    public JsonObject additionalInfo;
    public JsonObject additionalErrorInfo;
    public SessionData sessionData;

    /** What the server gives for a QR session: the QR code to show, or the raw out-of-band data. */
    public static class ModeResult {
        public String rawData;
        public QrCode qrCode;
    }

    public static class QrCode {
        public String qrImage;
    }

    public static RestResponse fromJSON(JsonObject json) {
        return fromJSON(json == null ? null : json.toString());
    }

    /** An empty or absent body gives an empty response. */
    public static RestResponse fromJSON(String json) {
        // Null or empty input gives a response with every field null, so getResultType returns
        // INVALID_SERVER_RESPONSE. Malformed JSON is not caught here and throws.
        RestResponse response = json == null || json.isEmpty() ? null
                : new GsonBuilder().registerTypeAdapter(SessionData.class, new SessionDataDeserializer()).create().fromJson(json, RestResponse.class);
        // Gson can still return null, for example for a body that is only whitespace or the
        // literal null, so this fallback keeps the result non-null.
        return response != null ? response : new RestResponse();
    }

    public ResultType getResultType() {
        if (statusCode == null) {
            return ResultType.INVALID_SERVER_RESPONSE;
        }
        // Only three codes have names of their own: "4000" gives SUCCESS, "4430" gives
        // SERVER_USER_NOT_FOUND and "4450" gives CANCELED. Any other value, such as "4001" or
        // "abc", gives SERVER_ERROR.
        switch (statusCode) {
            case "4000":
                return ResultType.SUCCESS;
            case "4430":
                return ResultType.SERVER_USER_NOT_FOUND;
            case "4450":
                return ResultType.CANCELED;
            default:
                return ResultType.SERVER_ERROR;
        }
    }

    public JsonObject toJSON() {
        // A plain Gson with no type adapters registered.
        return new Gson().toJsonTree(this).getAsJsonObject();
    }
}
