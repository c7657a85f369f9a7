package com.dorrotro.android.client.appsdk_plus;

import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ErrorInfoHelper;
import com.dorrotro.android.client.appsdk.OperationType;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.utils.HttpClient;
import com.dorrotro.android.client.utils.Logger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.cert.CertificateEncodingException;
import java.util.HashMap;
import java.util.List;

/***
 * DefaultRestClient - the default implementation of the RestClient.
 * It sends JSON requests to the server and handles session data
 * according to the configured session map.
 ***/
public class DefaultRestClient implements IRestClient {

    public enum SessionType {
        // extract session data from json
        JSON,

        // extract session data from cookies
        COOKIE,

        // extract session data from http headers
        HEADER
    }

    /**
     * Maps an operation name to (request, response) session types. The "default" entry must be
     * present, because getSessionType falls back to it.
     */
    protected HashMap<String, Pair<SessionType, SessionType>> mSessionMap = new HashMap<>();
    protected Context mContext;
    protected SessionData mSessionData = null;

    // Default constructor for subclasses
    protected DefaultRestClient() {
    }

    // Simple usage of default REST client (JSON session handling for all operations)
    //
    public DefaultRestClient(Context context) {
        mContext = context;
        mSessionMap.put("default", new Pair<>(SessionType.JSON, SessionType.JSON));
    }

    //
    // This constructor can be used to set a session map.
    //
    // The map links operation names to a pair of session types,
    // controlling how we handle session. The "default" entry is used
    // for operations that have no own entry.
    //
    // Sample mapping:
    //
    // "default": [ "json", "json" ],
    // "finishRegistration": [ "header", "json"]
    //
    // If operation uses session, we handle it in the following way:
    //
    // Request:
    //   [ json ] - session info is attached inside the JSON message
    //   [ cookie ] - session info is sent as cookies
    //   [ header ]  - message is sent as is
    //
    // Response:
    //   [ json ] - session info will be extracted from the JSON message
    //   [ cookie ] - session info will be extracted from incoming cookies
    //   [ header ] - session info is not extracted
    //
    public DefaultRestClient(Context context,
                             HashMap<String, Pair<SessionType, SessionType>> sessionMap) {
        mContext = context;
        // The given map is used as is; without a "default" key, operations with no entry get a
        // null pair.
        mSessionMap = sessionMap;
    }

    /**
     * Rebuilds the payload as a RestRequest, merges an "options" JSON string from extras, and
     * embeds the session map only when the request session type is JSON.
     */
    private String buildRequestBody(JsonObject payload, HashMap<String, String> extras, SessionType sessionType) {
        RestRequest request = new Gson().fromJson(payload, RestRequest.class);
        JsonObject options = null;

        if (null != extras && !extras.isEmpty()) {
            String extraOptionsString = extras.get("options");
            if (null != extraOptionsString) {
                try {
                    options = JsonParser.parseString(extraOptionsString).getAsJsonObject();
                } catch (JsonParseException ex) {
                    // Malformed options text fails the request instead of being silently ignored.
                    throw new AppSDKException(ResultType.FAILURE, "Failed to parse extraOptions ", ex);
                }
            }
        }

        if (null != options) {
            request.setOptionsData(options);
        }

        // Attach session inside the JSON
        if (sessionType == SessionType.JSON) {
            // The JSON type is only chosen when mSessionData is non-empty, so it is non-null here.
            request.sessionData = mSessionData.getMap();
        }

        return request.toJSON().toString();
    }

    protected HttpClient createRequest(String url, String payload, HashMap<String, String> extras, OperationType operationType) {
        try {
            HttpClient request = HttpClient.createInstance(mContext).setUrl(url);

            // We always use application/json
            request.addHeader("Content-Type", "application/json; charset=UTF-8");
            request.setMessage(payload);

            return request;
        } catch (MalformedURLException e) {
            throw new AppSDKException(ResultType.FAILURE, "Malformed URL " + url, e);
        }
    }

    /**
     * Extracts session data according to the response session type. With JSON and a key list, only
     * the listed keys that are present are kept; an empty or null list keeps the whole server
     * session.
     */
    protected SessionData getSessionData(HttpClient request, List<String> sessionKeys, OperationType operationType) {
        Pair<DefaultRestClient.SessionType, DefaultRestClient.SessionType> types = getSessionType(operationType);

        SessionData sessionData = null;
        switch (types.second) {
            case JSON: {
                RestResponse resp = RestResponse.fromJSON(request.getResponse());

                if (resp.sessionData != null) {
                    if (sessionKeys != null && !sessionKeys.isEmpty()) {
                        sessionData = new SessionData();
                        for (String sessionKey : sessionKeys) {
                            final String key = resp.sessionData.get(sessionKey);
                            if (key != null) {
                                sessionData.put(sessionKey, key);
                            }
                        }
                    } else {
                        sessionData = resp.sessionData;
                    }
                }
                break;
            }
            case COOKIE: {
                // Cookie mode requires Set-Cookie; without it the response is treated as invalid
                // and reports the HTTP status.
                List<String> cookies = request.getHeader("Set-Cookie");
                if (cookies != null) {
                    SessionData data = new SessionData();
                    data.putCookies(cookies, sessionKeys);
                    sessionData = data;
                } else {
                    AppSDKException e = new AppSDKException(ResultType.INVALID_SERVER_RESPONSE);
                    ErrorInfoHelper.setOperationType(e, operationType);
                    ErrorInfoHelper.setServerStatusCode(e, Integer.toString(request.getStatusCode()));
                    throw e;
                }
                break;
            }

            case HEADER:
            // HEADER leaves sessionData null, so the caller stores a null session.
            default:
                // session extraction from headers is not supported
        }

        return sessionData;
    }

    // returns a pair, first is a request session type, second is a response session type
    // Request - session data sent by RP, Response - session data send by FIDO Server
    protected Pair<DefaultRestClient.SessionType, DefaultRestClient.SessionType> getSessionType(OperationType operationType) {
        // Looks up by enum name, so map keys must match OperationType names exactly.
        if (mSessionMap.containsKey(operationType.name()))
            return mSessionMap.get(operationType.name());
        else
            return mSessionMap.get("default");
    }

    @Override
    public JsonObject sendRequest(JsonObject payload, RestParams restParams) {
        try {
            HttpClient request = null;
            OperationType operationType = OperationType.getByName(payload.get("operation").getAsString());
            HashMap<String, String> extras = restParams.getExtras();

            // Adaptive operations forward the payload untouched, with no session handling or
            // extras options.
            if (operationType.isAdaptive()) {
                request = createRequest(restParams.getServerUrl(), payload.toString(), extras, operationType);
            } else {
                setSessionData(restParams.getSessionData());

                SessionType sessionType = null;
                String requestBody;

                // Session handling applies only when a non-empty session exists; otherwise
                // sessionType stays null and nothing is attached.
                if (mSessionData != null && mSessionData.size() > 0) {
                    sessionType = getSessionType(operationType).first;

                }
                requestBody = buildRequestBody(payload, extras, sessionType);
                request = createRequest(restParams.getServerUrl(), requestBody, extras, operationType);
                // Set cookies
                if (sessionType == SessionType.COOKIE) {
                    request.setCookies(mSessionData.getCookies());
                }
            }

            // set cookies from state
            List<String> cookies = restParams.getStateCookie();

            // State cookies are joined with ";" separators. For example ["a=1","b=2"] gives
            // "a=1;b=2;".
            if (cookies != null && !cookies.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String cookie : cookies) {
                    sb.append(cookie).append(";");
                }
                request.addCookies(sb.toString());
            }

            if (restParams.getTlsCert() != null) {
                request.setTlsCert(restParams.getTlsCert());
            }

            String responseBody = sendRequest(request);
            // Parsed before the status checks so additionalErrorInfo can go into errors even on
            // empty bodies.
            RestResponse resp = RestResponse.fromJSON(responseBody);
            if (request.getStatusCode() >= 400) {
                if (responseBody == null || responseBody.isEmpty()) {
                    // Special case: this can mean, that session expired
                    if (request.getStatusCode() == 401) {
                        AppSDKException e = new AppSDKException(ResultType.BAD_SESSION);
                        ErrorInfoHelper.setHttpStatusCode(e, Integer.toString(request.getStatusCode()));
                        ErrorInfoHelper.setAdditionalErrorInfo(e, resp.additionalErrorInfo);
                        throw e;
                    } else {
                        AppSDKException e = new AppSDKException(ResultType.SERVER_ERROR);
                        ErrorInfoHelper.setHttpStatusCode(e, Integer.toString(request.getStatusCode()));
                        ErrorInfoHelper.setAdditionalErrorInfo(e, resp.additionalErrorInfo);
                        throw e;
                    }
                } else {
                    //Check for valid json
                    if (resp != null) {
                        // status is missing or 4000
                        if (resp.statusCode == null || resp.statusCode.equals("4000")) {
                            AppSDKException e = new AppSDKException(ResultType.INVALID_SERVER_RESPONSE);
                            ErrorInfoHelper.setAdditionalErrorInfo(e, resp.additionalErrorInfo);
                            throw e;
                        }
                    }
                }
            } else if (request.getStatusCode() >= 300 && request.getStatusCode() < 400) {
                // Redirection
                Logger.w("DefaultRestClient", "Redirection http status code " + request.getStatusCode() + " received");
            }

            // Channel bindings, TLS certificate and Set-Cookie are saved after every response, so
            // the next request in the flow reuses them.
            restParams.setChannelBindings(request.getChannelBindings())
                    .setTlsCert(request.getTlsCert())
                    .setStateCookie(request.getHeader("Set-Cookie"));

            // A new session is taken only from the finishing steps of registration and
            // authentication.
            if (operationType == OperationType.FINISH_AUTH || operationType == OperationType.FINISH_REG) {
                restParams.setSessionData(getSessionData(request, restParams.getSessionKeys(), operationType));
            }

            try {
                if (responseBody != null && !responseBody.isEmpty()) {
                    return JsonParser.parseString(responseBody).getAsJsonObject();
                } else {
                    Logger.w("DefaultRestClient", "Response is empty, returning empty object");
                    // An empty success body returns the parsed empty response as JSON rather than
                    // null.
                    return resp.toJSON();
                }
            } catch (JsonParseException e) {
                throw new AppSDKException(ResultType.INVALID_SERVER_RESPONSE, e);
            }
        } catch (AppSDKException e) {
            // Every SDK error leaving this method is tagged with the payload's operation name.
            ErrorInfoHelper.setOperationType(e, payload.get("operation").getAsString());
            throw e;
        }
    }

    protected String sendRequest(HttpClient request) {
        try {
            request = request.sendRequest();
            return request.getResponse();
        } catch (IOException | CertificateEncodingException e) {
            // I/O and certificate encoding failures both become CONNECTION_ERROR.
            throw new AppSDKException(ResultType.CONNECTION_ERROR, e);
        }
    }

    protected void setSessionData(SessionData data) {
        mSessionData = data;
    }
}
