/*
 * Runs client-side registration, authentication, transaction confirmation, deletion, update and
 * QR-code session setup by pairing a local client API with REST round trips to the registration or
 * authentication server. Most flows build RP data from the caller's extras, ask the client API for
 * a request, send it to the server, read the protocol from the server's Base64 URL-safe JSON
 * message, hand that message back to the client API, and where needed send a finishing request.
 * Registration and authentication activate the shared key lock before local processing in
 * non-check runs and unlock it in finally blocks. Outcomes go to the operation result listener,
 * and errors carry correlation ID, status code and operation type before being rethrown.
 */
package com.dorrotro.android.client.appsdk_plus;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorrotro.android.client.appsdk.AppSDK2;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ErrorInfoHelper;
import com.dorrotro.android.client.appsdk.ExtensionList;
import com.dorrotro.android.client.appsdk.OperationType;
import com.dorrotro.android.client.appsdk.ProtocolType;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.common.DeviceIDUtil;
import com.dorrotro.android.client.appsdk.jsonapi.QuickData;
import com.dorrotro.android.client.metrics.Tabulator;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.AppUtils;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.KeyLock;
import com.dorrotro.android.client.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Server calls go through the inherited REST client, config, context and session keys; this class
 * adds only the client API and the metrics instance.
 */
public class AppSDKPlus extends IAppSDKPlus {
    public static final String HANDLE = "handle";
    public static final String AUTHENTICATOR_NAME = "authenticatorName";
    public static final String ID = "id";
    public static final String DESCRIPTION = "description";
    public static final String INFO = "info";
    public static final String UNKNOWN = "UNKNOWN";
    public static final String LAST_USED_TIMESTAMP = "lastUsedTimeStamp";

    /**
     * Metric names passed to the Tabulator: the three time keys name timers, and the two invalid
     * keys name failure counters bumped in performAuthentication.
     */
    public static final String INIT_AUTH_TIME = "initAuthTime";
    public static final String FINISH_AUTH_TIME = "finishAuthTime";
    public static final String AUTH_TIME = "authTime";
    public static final String INVALID_INIT_AUTH = "invalidInitAuth";
    public static final String INVALID_FINISH_AUTH = "invalidFinishAuth";

    /**
     * The protocol type of this client API is reset from each server message, so that setting
     * carries over between successive calls on this instance.
     */
    private final ClientAPI clientApi;
    private final Tabulator tabulator = Tabulator.getInstance();

    /**
     * QR code type requested from the server
     */
    public enum QRType {
        /**
         * Parsed by exact name from the qrType extra in createQRCodeSession; an unknown name
         * throws IllegalArgumentException, which is turned into an INVALID_QR error.
         */
        APP_RP_SPECIFIC,
        APP_ANY_RP,
        UNIVERSAL_RP_SPECIFIC,
        UNIVERSAL_ANY_RP
    }

    /**
     * Static, so one value is shared by all instances through getActiveUser and setActiveUser.
     */
    private static String activeUser;

    /**
     * The client API starts with the configured protocol type; each flow later replaces it with
     * the one parsed from the server's message.
     */
    public AppSDKPlus(AppSdkPlusConfig appsdkConfig, Context context) {
        super(appsdkConfig, context);
        clientApi = new ClientAPI(mContext)
                .setProtocolType(appsdkConfig.protocolType);
    }

    /**
     * With checkPolicy true the flows stop after local processing without a finishing server call;
     * the extras then fill in user names, QR flag, extensions and quick data.
     */
    private AppSDK2.RPData buildRpData(ActivityProxy activity, boolean checkPolicy, boolean remote, HashMap<String, String> extras) {
        AppSDK2.RPData rp = new AppSDK2.RPData();
        rp.setCallerActivityProxy(activity)
                .setCheckPolicy(checkPolicy)
                .setRemote(remote);
        initRpDataWithExtras(rp, extras);
        return rp;
    }

    /**
     * Decodes the message as URL-safe Base64, parses the UTF-8 text as a JSON object and looks up
     * its protocol member by name. A null message, bad Base64, non-object JSON or a missing member
     * all raise an exception that the catch turns into UAF, so callers never see an exception from
     * here.
     */
    private ProtocolType parseProtocolType(String message) {
        try {
            JsonObject obj = JsonParser.parseString(
                    new String(
                            Base64.decode(
                                    message.getBytes(Charsets.utf8Charset),
                                    Base64.URL_SAFE
                            ),
                            Charsets.utf8Charset
                    )
            ).getAsJsonObject();
            return ProtocolType.getByName(obj.get("protocol").getAsString());
        } catch (Exception e) {
            //Fall back to UAF when the protocol can't be read
            return ProtocolType.UAF;
        }
    }

    /**
     * Two-step registration: INIT_REG sends the client's request with display name and correlation
     * ID, the server message goes through the client API, and unless this is a check-only run
     * FINISH_REG sends the processed result under an authenticator name. A check-only run returns
     * early with the client's additional data, or null when there is none.
     */
    private AuthenticationData performRegistration(SessionData sessionData, AppSDK2.RPData rp, HashMap<String, String> extras) {
        // Stays null if runOperation fails, so an error from that call carries no operation type.
        OperationType operationType = null;
        RestResponse res = null;
        AuthenticationData authData = new AuthenticationData();
        try {
            // Init Reg
            String request = clientApi.runOperation(AppSDK2.Operation.REG, rp);
            operationType = OperationType.INIT_REG;
            JsonObject restRequest = new RestRequest()
                    .setOperation(operationType)
                    .setDisplayName(rp.userDisplayName)
                    .setCorrelationId(getCorrelationID(extras))
                    .setRequest(request)
                    .toJSON();

            // The same RestParams object is read after sendRequest for channel bindings and
            // session data, so it must be the instance passed to that call.
            RestParams restParams = new RestParams()
                    .setServerUrl(mAppSdkPlusConfig.regServerURL)
                    .setSessionData(sessionData)
                    .setSessionKeys(mSessionKeys)
                    .setExtras(extras);

            // res lives in the outer scope so the catch block can attach the server's correlation
            // ID from whichever response arrived last.
            res = RestResponse.fromJSON(mRestClient.sendRequest(restRequest, restParams));
            String statusCode = res.statusCode;
            String encodedMsg = res.message;

            // Fails unless the server reports success and sent a message; the response's status
            // code and extra error info are copied onto the SERVER_ERROR.
            if (!(res.getResultType() == ResultType.SUCCESS && encodedMsg != null)) {
                AppSDKException e = new AppSDKException(ResultType.SERVER_ERROR);
                ErrorInfoHelper.setServerStatusCode(e, statusCode);
                ErrorInfoHelper.setAdditionalErrorInfo(e, res.additionalErrorInfo);
                throw e;
            }
            //Update the channelBindings from Rest Params
            rp.channelBindings = restParams.getChannelBindings();
            // check protocol
            ProtocolType protocolType = parseProtocolType(encodedMsg);
            // The protocol named in the server message decides how the client API handles it; an
            // unreadable message falls back to UAF.
            clientApi.setProtocolType(protocolType);

            // Only real operations activate the key lock; check-only runs skip activation, though
            // the finally block still calls unlock.
            if (!rp.checkPolicy) {
                KeyLock.getInstance().activate();
            }

            // reg authenticator
            AppSDK2.ResponseData response = clientApi.processRequest(encodedMsg, rp);
            // This is the client's processed answer that FINISH_REG sends back to the server.
            String processedRequest = response.message;

            if (rp.checkPolicy) { // if check only
                // A check-only run returns a fresh result holding just the client's additional
                // data, or null when the client produced none.
                if (response.additionalData != null) {
                    authData = new AuthenticationData();
                    authData.additionalInfo = response.additionalData;
                    return authData;
                }
                return null;
            } else { // if operation
                String name;

                // A registrationName extra overrides the generated name; for example extras with
                // registrationName set to Work phone send that string as the authenticator name.
                if (extras != null && extras.containsKey("registrationName")) {
                    name = extras.get("registrationName");
                } else {
                    name = response.generateRegName();
                }

                // finish reg
                operationType = OperationType.FINISH_REG;
                restRequest = new RestRequest()
                        .setOperation(operationType)
                        .setAuthenticatorName(name)
                        .setRequest(processedRequest)
                        .toJSON();

                // A fresh RestParams for the finish call, so channel bindings and session data
                // read later come from this second round trip.
                restParams = new RestParams()
                        .setServerUrl(mAppSdkPlusConfig.regServerURL)
                        .setSessionData(sessionData)
                        .setSessionKeys(mSessionKeys)
                        .setExtras(extras);
                res = RestResponse.fromJSON(mRestClient.sendRequest(restRequest, restParams));
            }

            // Check-only runs have returned by now, so res here is always the FINISH_REG response.
            encodedMsg = res.message;

            // A message in the finish response also goes to the client API, with the newest
            // channel bindings if the REST client set any.
            if (encodedMsg != null) {
                //Update the channel binding with new value from Rest Params
                if(restParams.getChannelBindings() != null) {
                    rp.channelBindings = restParams.getChannelBindings();
                }
                clientApi.processRequest(encodedMsg, rp);
            }

            statusCode = res.statusCode;
            ResultType status = res.getResultType();
            if (status != ResultType.SUCCESS) {
                AppSDKException e = new AppSDKException(status);
                // Status code 4402 additionally attaches this app's facet ID to the error.
                if ("4402".equals(statusCode)) {
                    ErrorInfoHelper.setFacetId(e, getFacetId());
                }
                ErrorInfoHelper.setServerStatusCode(e, statusCode);
                ErrorInfoHelper.setAdditionalErrorInfo(e, res.additionalErrorInfo);
                throw e;
            } else {
                // Quick data is built from the server message only when the extras asked for it
                // through quickAuthEnable or quickAuthData.
                if (rp.quickData != null && encodedMsg != null){
                    authData.quickData = QuickData.fromServer(encodedMsg, mContext);
                }
                // Session data comes from the finish call's RestParams, not from the caller's
                // input.
                authData.sessionData = restParams.getSessionData();
                authData.additionalInfo = res.additionalInfo;
                authData.isPlatformAuthenticator = response.isPlatformAuthenticator;
            }
        } catch (AppSDKException e) {
            if (res != null) {
                ErrorInfoHelper.setCorrelationID(e, res.id);
            }
            ErrorInfoHelper.setOperationType(e, operationType);
            OperationResultListener.getInstance(mContext).onFailure(OperationResultListener.ListenerOperationType.REG, e, extras);
            throw e;
        } finally {
            // Runs on every exit, including the early check-only returns.
            KeyLock.getInstance().unlock();
        }
        IOperationResultListener.OperationData operationData = new IOperationResultListener.OperationData();
        // With protocol BOTH the family is read from the finish response message, falling back to
        // UAF if that message is null or unreadable; otherwise the configured protocol is
        // reported.
        operationData.protocolFamily =
                !mAppSdkPlusConfig.protocolType.equals(ProtocolType.BOTH) ? mAppSdkPlusConfig.protocolType.protocolName() : parseProtocolType(res.message).protocolName();
        operationData.additionalInfo = authData.additionalInfo;
        operationData.quickData = authData.quickData;
        // isPlatformAuthenticator comes from the client's processing of the INIT_REG server
        // message.
        operationData.authenticatorAttachment = authData.isPlatformAuthenticator ? "platform" : "cross-platform";
        OperationResultListener.getInstance(mContext).onComplete(OperationResultListener.ListenerOperationType.REG, operationData, extras);
        return authData;
    }

    /**
     * Authentication and transaction flow. A null request from runOperation marks a silent
     * request: INIT_AUTH is skipped and the empty response created up front is handed to the
     * client API. Otherwise INIT_AUTH is sent with the transaction ID; after local processing,
     * check-only runs return null and real runs send FINISH_AUTH to the return URL or the auth
     * server. Timers are started only in real runs and ended in finally.
     */
    private AuthenticationData performAuthentication(SessionData sessionData, String transactionID, AppSDK2.RPData rp, HashMap<String, String> extras) {
        OperationType operationType = null;
        // Created up front so the silent path, which skips INIT_AUTH, still has a response whose
        // message, returnURL and userName can be read.
        RestResponse res = new RestResponse();
        AuthenticationData authData = new AuthenticationData();
        // Left empty on the silent path; TLS certificate, state cookie and additional data are
        // read from it only when INIT_AUTH actually ran.
        RestParams restParams = new RestParams();

        if (!rp.checkPolicy) {
            tabulator.startTimer(AUTH_TIME);
        }

        try {
            boolean isSilentRequest = false;

            // Init Auth
            String request = clientApi.runOperation(AppSDK2.Operation.AUTH, rp);
            // A null request from the client API means there is nothing to send for INIT_AUTH.
            if (request == null) {
                isSilentRequest = true;
            } else {
                operationType = OperationType.INIT_AUTH;
                JsonObject restRequest = new RestRequest()
                        .setOperation(operationType)
                        .setRequest(request)
                        .setTransactionId(transactionID)
                        .setCorrelationId(getCorrelationID(extras))
                        .toJSON();

                restParams = new RestParams()
                        .setServerUrl(mAppSdkPlusConfig.authServerURL)
                        .setSessionData(sessionData)
                        .setSessionKeys(mSessionKeys)
                        .setExtras(extras);

                if (!rp.checkPolicy) {
                    // The INIT_AUTH timer brackets just the server round trip.
                    tabulator.startTimer(INIT_AUTH_TIME);
                }

                res = RestResponse.fromJSON(mRestClient.sendRequest(restRequest, restParams));

                if (!rp.checkPolicy) {
                    tabulator.updateMetricTime(mContext, INIT_AUTH_TIME);
                }

                ResultType status = res.getResultType();
                if (status != ResultType.SUCCESS) {
                    AppSDKException e = new AppSDKException(status);
                    ErrorInfoHelper.setServerStatusCode(e, res.statusCode);
                    ErrorInfoHelper.setAdditionalErrorInfo(e, res.additionalErrorInfo);
                    throw e;
                }

                String encodedMsg = res.message;
                // A successful status without a message counts as an invalid server response.
                if (encodedMsg == null) {
                    throw new AppSDKException(ResultType.INVALID_SERVER_RESPONSE);
                }
                //Update the channel binding value with rest params
                if(restParams.getChannelBindings() != null) {
                    rp.channelBindings = restParams.getChannelBindings();
                }
            }

            //check protocol
            ProtocolType protocolType = parseProtocolType(res.message);
            clientApi.setProtocolType(protocolType);
            if (!rp.checkPolicy) {
                KeyLock.getInstance().activate();
            }

            // The processed answer is sent back in FINISH_AUTH; check-only runs stop right after
            // this call, and the finally block still unlocks and ends the timers.
            String processedRequest = clientApi.processRequest(res.message, rp).message;

            if (rp.checkPolicy) {
                return null;
            }
            String tlsCert = null;
            List<String> stateCookie = null;
            String additionalData = null;
            // These INIT_AUTH values are carried into FINISH_AUTH; on the silent path they stay
            // null.
            if (!isSilentRequest) {
                tlsCert = restParams.getTlsCert();
                additionalData = res.additionalData;
                stateCookie = restParams.getStateCookie();
            }

            String returnUrl = null;
            String serverUrl = null;
            try {
                // A non-empty return URL is URL-decoded and used as the finish target, so a value
                // like a%2Fb becomes a/b; null or empty falls back to the configured auth server
                // URL.
                returnUrl = res.returnURL;

                if (returnUrl != null) {
                    returnUrl = URLDecoder.decode(returnUrl, "UTF-8");
                }

                if (returnUrl == null || returnUrl.isEmpty()) {
                    serverUrl = mAppSdkPlusConfig.authServerURL;
                } else {
                    serverUrl = returnUrl;
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always available on the Java platform, but the checked exception still
                // has to be handled.
                throw new AppSDKException(ResultType.INVALID_SERVER_RESPONSE, e);
            }

            // finish auth
            operationType = OperationType.FINISH_AUTH;

            JsonObject restRequest = new RestRequest()
                    .setOperation(operationType)
                    .setRequest(processedRequest)
                    .setAdditionalData(additionalData)
                    .setTransactionId(transactionID)
                    .toJSON();

            restParams = new RestParams()
                    .setServerUrl(serverUrl)
                    .setSessionData(sessionData)
                    .setSessionKeys(mSessionKeys)
                    .setStateCookie(stateCookie)
                    .setTlsCert(tlsCert)
                    .setExtras(extras);

            // Not guarded by checkPolicy because check-only runs have already returned.
            tabulator.startTimer(FINISH_AUTH_TIME);
            res = RestResponse.fromJSON(mRestClient.sendRequest(restRequest, restParams));
            tabulator.updateMetricTime(mContext, FINISH_AUTH_TIME);

            String encodedMsg = res.message;
            // A message in the finish response goes back to the client API with the bindings from
            // this round trip.
            if (encodedMsg != null) {
                //Update the channel binding value with rest params
                rp.channelBindings = restParams.getChannelBindings();
                clientApi.processRequest(encodedMsg, rp);
            }

            String statusCode = res.statusCode;
            ResultType status = res.getResultType();
            if (status != ResultType.SUCCESS) {
                AppSDKException e = new AppSDKException(status);
                if ("4402".equals(statusCode)) {
                    ErrorInfoHelper.setFacetId(e, getFacetId());
                }
                ErrorInfoHelper.setServerStatusCode(e, statusCode);
                ErrorInfoHelper.setAdditionalErrorInfo(e, res.additionalErrorInfo);
                throw e;
            } else {
                if (rp.quickData != null && encodedMsg != null){
                    authData.quickData = QuickData.fromServer(encodedMsg, mContext);
                }
                authData.sessionData = restParams.getSessionData();
                authData.additionalInfo = res.additionalInfo;
                // The server's userName, when present, is returned as profile data under the key
                // userName.
                if(res.userName != null){
                    HashMap profileData = new HashMap();
                    profileData.put("userName", res.userName);
                    authData.profileData = profileData;
                }
                // updateMetricTime for AUTH_TIME is called only on success.
                tabulator.updateMetricTime(mContext, AUTH_TIME);
            }
        } catch (AppSDKException e) {
            // Only the counter for the last step started is bumped; failures before INIT_AUTH, or
            // on the silent path before FINISH_AUTH, leave operationType null and bump neither.
            if (operationType == OperationType.INIT_AUTH) tabulator.updateMetric(mContext, INVALID_INIT_AUTH);
            if (operationType == OperationType.FINISH_AUTH) tabulator.updateMetric(mContext, INVALID_FINISH_AUTH);
            ErrorInfoHelper.setOperationType(e, operationType);
            if (res != null) {
                ErrorInfoHelper.setCorrelationID(e, res.id);
            }
            OperationResultListener.getInstance(mContext).onFailure(OperationResultListener.ListenerOperationType.AUTH, e, extras);
            throw e;
        } finally {
            KeyLock.getInstance().unlock();
            // Ends all three timers on every exit, whether or not each one was started.
            tabulator.endTimer(INIT_AUTH_TIME);
            tabulator.endTimer(FINISH_AUTH_TIME);
            tabulator.endTimer(AUTH_TIME);
        }
        //update operation result listener
        IOperationResultListener.OperationData operationData = new IOperationResultListener.OperationData();
        // Same protocol family rule as registration, applied to the FINISH_AUTH response message.
        String protocoFamily = !mAppSdkPlusConfig.protocolType.equals(ProtocolType.BOTH) ? mAppSdkPlusConfig.protocolType.protocolName() : parseProtocolType(res.message).protocolName();
        operationData.protocolFamily = protocoFamily;
        operationData.additionalInfo = authData.additionalInfo;
        operationData.quickData = authData.quickData;
        operationData.username = res.userName;
        OperationResultListener.getInstance(mContext).onComplete(OperationResultListener.ListenerOperationType.AUTH, operationData, extras);
        return authData;
    }

    /**
     * Returns the value last passed to setActiveUser, or null if it was never set.
     */
    public static String getActiveUser() {
        return activeUser;
    }

    /**
     * Asks the server to start an out-of-band registration or authentication and wraps the reply
     * in a QRCodeSession. OOB_REG targets the registration server; any other operation is treated
     * as authentication and targets the auth server. The optional extras qrType, qrWebUrl and
     * oobRefId shape the request.
     */
    private QRCodeSession createQRCodeSession(SessionData sessionData, AppSDK2.Operation operation, HashMap<String, String> extras) {
        OperationType operationType;
        String serverUrl;
        QRType qrType = null;
        String qrWebUrl = null;

        RestResponse res = null;
        String statusHandle = null;
        if (operation.equals(AppSDK2.Operation.OOB_REG)) {
            operationType = OperationType.START_OOB_REG;
            serverUrl = mAppSdkPlusConfig.regServerURL;
        } else {
            operationType = OperationType.START_OOB_AUTH;
            serverUrl = mAppSdkPlusConfig.authServerURL;
        }
        try {
            if (extras != null) {
                // QRType.valueOf is case-sensitive, so a value like app_any_rp throws
                // IllegalArgumentException, which the catch below turns into INVALID_QR.
                if (extras.containsKey("qrType"))
                    qrType = QRType.valueOf(extras.get("qrType"));
                if (extras.containsKey("qrWebUrl"))
                    qrWebUrl = extras.get("qrWebUrl");
            }
            RestRequest restRequest = new RestRequest()
                    .setOperation(operationType)
                    .setOobMode(true, qrType, qrWebUrl, true)
                    .setCorrelationId(getCorrelationID(extras));

            if(extras != null && extras.containsKey("oobRefId")) {
                restRequest.setOobRefId(extras.get("oobRefId"));
            }

            RestParams restParams = new RestParams()
                    .setServerUrl(serverUrl)
                    .setSessionData(sessionData)
                    .setSessionKeys(mSessionKeys);

            res = RestResponse.fromJSON(mRestClient.sendRequest(restRequest.toJSON(), restParams));
            // Until success is confirmed, statusHandle holds the server status code so an error
            // can report it; on success it is replaced by the OOB status handle given to the
            // session.
            statusHandle = res.statusCode;

            if (res.getResultType() != ResultType.SUCCESS) {
                throw new AppSDKException(ResultType.SERVER_ERROR);
            } else {
                // && binds tighter than ||, so this throws when raw data and status handle are
                // both missing, or when the QR image is missing.
                if (res.modeResult.rawData == null && res.oobStatusHandle == null || res.modeResult.qrCode.qrImage == null) {
                    Logger.e("AppSDKPlus", "Server Error");
                    throw new AppSDKException(ResultType.SERVER_ERROR);
                }
                statusHandle = res.oobStatusHandle;
            }
        } catch (IllegalArgumentException e) {
            AppSDKException ex = new AppSDKException(ResultType.INVALID_QR, "Failed to create bitmap", e);
            if (res != null){
                ErrorInfoHelper.setCorrelationID(ex, res.id);
                ErrorInfoHelper.setAdditionalErrorInfo(ex, res.additionalErrorInfo);
            }
            ErrorInfoHelper.setServerStatusCode(ex, statusHandle);
            ErrorInfoHelper.setOperationType(ex, operationType);
            throw ex;
        }

        // The session receives this instance, the REST client, the chosen server URL and the
        // status handle.
        return new QRCodeSession(this, sessionData, res.modeResult, operation, statusHandle, serverUrl, mRestClient, extras);
    }

    /**
     * UAF uses a SHA-1 facet ID and FIDO2 a SHA-256 one; any other configured type, such as BOTH,
     * matches no case and yields null.
     */
    private String getFacetId() {
        String facetId = null;

        switch (mAppSdkPlusConfig.protocolType) {
            case UAF:
                facetId = AppUtils.computeFacetID(mContext, null, AppUtils.Algorithm.SHA1);
                break;
            case FIDO2:
                facetId = AppUtils.computeFacetID(mContext, null, AppUtils.Algorithm.SHA256);
                break;
        }
        return facetId;
    }

    /**
     * Copies known keys from the extras onto the RP data; absent keys leave existing fields
     * untouched, and null extras change nothing.
     */
    public static void initRpDataWithExtras(AppSDK2.RPData rp, HashMap<String, String> extras) {
        if (extras == null) {
            return;
        }

        if (extras.containsKey("userDisplayName")) {
            rp.userDisplayName = extras.get("userDisplayName");
        }

        if (extras.containsKey("userName")) {
            rp.userName = extras.get("userName");
        }

        if (extras.containsKey("qrSupported")) {
            String qr = extras.get("qrSupported");

            if (qr != null) {
                // Any value other than exactly true or false is ignored.
                if (qr.equals("false")) {
                    rp.qrSupported = false;
                } else if (qr.equals("true")) {
                    // QR support is kept disabled even when requested
                    rp.qrSupported = true;
                    rp.qrSupported = false;
                }
            }
        }

        if (extras.containsKey("extensions")) {
            // The extensions value must be a JSON array string; otherwise Gson throws an unchecked
            // exception out of this method.
            JsonArray extensionArray = JsonParser.parseString(extras.get("extensions")).getAsJsonArray();
            rp.extensions = new ExtensionList(extensionArray);
        }

        // quickAuthEnable set to true wins and starts from empty quick data, so extras holding
        // both keys ignore quickAuthData.
        if ("true".equals(extras.get("quickAuthEnable"))){
            rp.quickData = new QuickData();
        } else if (extras.containsKey("quickAuthData")){
            rp.quickData = QuickData.fromJson(extras.get("quickAuthData"));
        }
    }

    /**
     * Deletes one registration when regId is given, or all registrations otherwise, then applies
     * the server's reply on the client. Success and failure both reach the listener; the key lock
     * and metrics are not used here.
     */
    private void performDeletion(ActivityProxy activity, SessionData sessionData, String regId, HashMap<String, String> extras) {
        RestResponse res = null;
        try {
            AppSDK2.RPData rp = buildRpData(activity, false, mAppSdkPlusConfig.remote, extras);

            RestRequest restRequest = new RestRequest()
                    .setOperation(OperationType.DELETE_REG)
                    .setCorrelationId(getCorrelationID(extras));

            RestParams restParams = new RestParams()
                    .setServerUrl(mAppSdkPlusConfig.regServerURL)
                    .setSessionData(sessionData)
                    .setSessionKeys(mSessionKeys)
                    .setExtras(extras);

            // delete
            restRequest.setRequest(clientApi.runOperation(AppSDK2.Operation.DELETE_REG, rp));

            // A null or empty regId sends no handle; with protocol BOTH neither handle nor family
            // is set.
            if (regId != null && !regId.isEmpty()) {
                restRequest.setHandle(regId);
            } else {
                if (!mAppSdkPlusConfig.protocolType.equals(ProtocolType.BOTH)) {
                    restRequest.setProtocolFamily(mAppSdkPlusConfig.protocolType.protocolName());
                }
            }

            res = RestResponse.fromJSON(mRestClient.sendRequest(restRequest.toJSON(), restParams));

            String statusCode = res.statusCode;
            String encodedMsg = res.message;

            // Deletion requires both a status code and a message, rather than going by the result
            // type like the other flows.
            if (statusCode == null || encodedMsg == null) {
                throw new AppSDKException(ResultType.INVALID_SERVER_RESPONSE);
            }

            if (statusCode.equals("4430")) {
                // the user does not exist on the server
                throw new AppSDKException(ResultType.SERVER_USER_NOT_FOUND);
            } else if (!res.statusCode.equals("4000")) {
                // Any status other than 4430 or 4000 becomes a generic SERVER_ERROR.
                throw new AppSDKException(ResultType.SERVER_ERROR);
            } else {
                //check protocol
                ProtocolType protocolType = parseProtocolType(res.message);
                clientApi.setProtocolType(protocolType);

                //delete on client
                try {
                    clientApi.processRequest(encodedMsg, rp);
                } catch (AppSDKException e) {
                    // Any other client failure propagates to the outer catch, which reports it to
                    // the listener.
                    if (e.getResultType().equals(ResultType.NOT_INSTALLED)){
                        // not installed on the client, nothing to delete locally
                    } else {
                        throw e;
                    }
                }
            }
            // Success is reported with regId, which is null for delete-all.
            IOperationResultListener.OperationData operationData = new IOperationResultListener.OperationData();
            operationData.handle = regId;
            OperationResultListener.getInstance(mContext).onComplete(OperationResultListener.ListenerOperationType.DELETE_REG, operationData, extras);
        } catch (AppSDKException e) {
            if (res != null) {
                ErrorInfoHelper.setCorrelationID(e, res.id);
            }
            ErrorInfoHelper.setOperationType(e, OperationType.DELETE_REG);
            OperationResultListener.getInstance(mContext).onFailure(OperationResultListener.ListenerOperationType.DELETE_REG, e, extras);
            throw e;
        }
    }

    public static void setActiveUser(String user) {
        activeUser = user;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AuthenticationData authenticate(ActivityProxy activity, SessionData data, HashMap<String, String> extras) {
        // checkPolicy false makes this a real authentication with no transaction ID.
        AppSDK2.RPData rp = buildRpData(activity, false, mAppSdkPlusConfig.remote, extras);
        return performAuthentication(data, null, rp, extras);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void checkAuthPossible(ActivityProxy activity, SessionData data, HashMap<String, String> extras) {
        // checkPolicy true stops the flow after local processing, so performAuthentication returns
        // null and nothing is returned here.
        AppSDK2.RPData rp = buildRpData(activity, true, mAppSdkPlusConfig.remote, extras);
        performAuthentication(data, null, rp, extras);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void checkAuthPossible(ActivityProxy activity, String authType, String event) {
        // Delegates straight to the client API without any server round trip.
        clientApi.checkAuthPossible(activity, authType, event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AuthenticationData checkRegPossible(ActivityProxy activity, SessionData data, HashMap<String, String> extras) {
        // Returns the client's additional data from a check-only registration, or null.
        AppSDK2.RPData rp = buildRpData(activity, true, mAppSdkPlusConfig.remote, extras);
        return performRegistration(data, rp, extras);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void checkTransPossible(ActivityProxy activity, SessionData sessionData, String transactionID, HashMap<String, String> extras) {
        // Blank IDs are rejected before anything is sent.
        if (null == transactionID || transactionID.isEmpty()) {
            throw new IllegalArgumentException("TransactionID could not be null or empty");
        }

        AppSDK2.RPData rp = buildRpData(activity, true, mAppSdkPlusConfig.remote, extras);
        performAuthentication(sessionData, transactionID, rp, extras);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearLocalRegistrations(ActivityProxy activity, String source, String additionalData) {
        clientApi.clearLocalRegistrations(activity, source, additionalData);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteAllRegistrations(ActivityProxy activity, SessionData sessionData, HashMap<String, String> extras) {
        // A null regId turns performDeletion into delete-all.
        performDeletion(activity, sessionData, null, extras);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteRegistration(ActivityProxy activity, SessionData sessionData, String regID, HashMap<String, String> extras) {
        // A blank ID is reported as an AppSDKException, whereas transact throws
        // IllegalArgumentException for a blank transaction ID.
        if (regID == null || regID.isEmpty()) {
            throw new AppSDKException(ResultType.FAILURE, "Registration ID could not be empty");
        } else {
            performDeletion(activity, sessionData, regID, extras);
        }
    }

    @Deprecated
    public JSONObject discover(Activity activity) {
        // The proxy is created here and finished in finally, even if discovery throws.
        ActivityProxy activityProxy = this.createActivityProxy(activity);
        try {
            return this.discover(activityProxy);
        } finally {
            activityProxy.finish();
        }
    }

    public JSONObject discover(ActivityProxy activity) {
        JSONObject data = clientApi.discover(activity);
        Logger.i("AppSDKPlus", "Discovery Data: " + data);
        return data;
    }

    public AppSdkPlusConfig getAppSdkPlusConfig() {
        return mAppSdkPlusConfig;
    }

    public String getDeviceId() {
        // A new DeviceIDUtil is built on each call.
        DeviceIDUtil util = new DeviceIDUtil(mContext);
        return util.getDeviceId();
    }

    public QRCodeSession getQRCodeForAuth(SessionData sessionData, HashMap<String, String> extras) {
        return createQRCodeSession(sessionData, AppSDK2.Operation.OOB_AUTH, extras);
    }

    public QRCodeSession getQRCodeForReg(SessionData sessionData, HashMap<String, String> extras) {
        return createQRCodeSession(sessionData, AppSDK2.Operation.OOB_REG, extras);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hasPlatformAuthenticator(ActivityProxy activity) {
        clientApi.checkPlatformAuthenticator(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AuthenticationData register(ActivityProxy activity, SessionData sessionData, HashMap<String, String> extras) {
        // Real registration; extras may carry registrationName and any of the fields read by
        // initRpDataWithExtras.
        AppSDK2.RPData rp = buildRpData(activity, false, mAppSdkPlusConfig.remote, extras);
        return performRegistration(sessionData, rp, extras);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AuthenticationData transact(ActivityProxy activity, SessionData sessionData, String transactionID, HashMap<String, String> extras) {
        // Same as authenticate but bound to a transaction ID, which must be non-empty.
        if (transactionID == null || transactionID.isEmpty()) {
            throw new IllegalArgumentException("TransactionID could not be null or empty");
        }
        AppSDK2.RPData rp = buildRpData(activity, false, mAppSdkPlusConfig.remote, extras);
        return performAuthentication(sessionData, transactionID, rp, extras);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateRegistration(ActivityProxy activity, SessionData sessionData, String regId, RegData regData, HashMap<String, String> extras) {
        // Sends UPDATE_REG with the registration handle, the reg data as a JSON array and the
        // configured protocol family. Only the result type of the reply is checked, its message is
        // not given to the client API, and no listener callbacks are made.
        RestResponse res = null;
        try {
            AppSDK2.RPData rp = buildRpData(activity, false, mAppSdkPlusConfig.remote, extras);
            String request = clientApi.runOperation(AppSDK2.Operation.UPDATE_REG, rp);

            JsonObject restRequest = new RestRequest()
                    .setOperation(OperationType.UPDATE_REG)
                    .setRequest(request)
                    .setHandle(regId)
                    .setRegData(regData.toJsonArray())
                    .setProtocolFamily(mAppSdkPlusConfig.protocolType.protocolName())
                    .setCorrelationId(getCorrelationID(extras))
                    .toJSON();

            RestParams restParams = new RestParams()
                    .setServerUrl(mAppSdkPlusConfig.regServerURL)
                    .setSessionData(sessionData)
                    .setSessionKeys(mSessionKeys)
                    .setExtras(extras);

            res = RestResponse.fromJSON(mRestClient.sendRequest(restRequest, restParams));
            ResultType status = res.getResultType();
            if (status != ResultType.SUCCESS) {
                throw new AppSDKException(ResultType.SERVER_ERROR);
            }
        } catch (AppSDKException e) {
            if (res != null) {
                ErrorInfoHelper.setCorrelationID(e, res.id);
            }
            ErrorInfoHelper.setOperationType(e, OperationType.DELETE_REG);
            throw e;
        }
    }

}
