/*
 * Abstract base of the SDK client: it lists registrations, fetches and purges user data, and
 * builds registration screens. It leaves registration, authentication, transaction, capability
 * checks and deletion to subclasses. Each deprecated Activity overload wraps the Activity in an
 * ActivityProxy and calls the matching ActivityProxy overload. It finishes the proxy in a finally
 * block. Server calls go through one IRestClient built in the constructor, aimed at the config's
 * regServerURL and carrying the keys set by setSessionKeys. getRegistrations asks once per
 * protocol family, and each family's list is reported to the shared OperationResultListener before
 * everything is returned merged.
 */
package com.dorrotro.android.client.appsdk_plus;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ErrorInfoHelper;
import com.dorrotro.android.client.appsdk.OperationType;
import com.dorrotro.android.client.appsdk.ProtocolType;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.extension.IExtension;
import com.dorrotro.android.client.extension.IExtensionList;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Charsets;

import authenticator.AuthController;
import authenticator.RegistrationsFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import registration.RegistrationArgs;
import registration.RegistrationFragmentProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class that gives access to the SDK functionality.
 */

public abstract class IAppSDKPlus {

    /**
     * Keys for the extras maps passed to the operations; of these, only EXTRA_KEY_CORRELATION_ID
     * and EXTRA_KEY_EXCLUDE_AUTHENTICATORS are read in this class.
     */
    public static final String EXTRA_KEY_QUICK_ENABLE = "quickAuthEnable";
    public static final String EXTRA_KEY_QUICK_DATA = "quickAuthData";
    public static final String EXTRA_KEY_QUICK_AUTH_DATA_KEY_NAME = "quickAuthDataKeyName";

    public static final String EXTRA_KEY_USER_NAME = "userName";
    public static final String EXTRA_KEY_USER_DISPLAY_NAME = "userDisplayName";
    public static final String EXTRA_KEY_OPTIONS = "options";
    public static final String EXTRA_KEY_REGISTRATION_NAME = "registrationName";

    public static final String EXTRA_KEY_RESPONSE_TYPES = "response_types";
    public static final String EXTRA_KEY_REDIRECT_URL = "redirect_uri";
    public static final String EXTRA_KEY_STATE = "state";
    public static final String EXTRA_KEY_SCOPE = "scope";
    public static final String EXTRA_KEY_CLIENT_ID = "client_id";
    public static final String EXTRA_KEY_NONCE = "nonce";

    public static final String EXTRA_KEY_RULE_SET_NAME = "ruleSetName";

    public static final String EXTRA_KEY_EXTENSIONS = "extensions";

    public static final String EXTRA_KEY_CORRELATION_ID = "correlationId";
    public static final String EXTRA_KEY_CONTEXT_DATA = "contextData";
    
    public static final String EXTRA_KEY_OOBREFID = "oobRefId";

    public static final String EXTRA_KEY_OPTION_POLICY_NAME = "policyName";

    public static final String EXTRA_KEY_AUTO_FIDO_AUTH = "autoFidoAuth";

    /**
     * Its value must be a JSON array string of handle numbers; each is compared with element 1 of
     * an authenticator's decoded handle.
     */
    public static final String EXTRA_KEY_EXCLUDE_AUTHENTICATORS = "excludeAuthenticators";

    public static final String EXTRA_KEY_QR_TYPE = "qrType";

    public static final String EXTRA_KEY_QR_WEB_URL = "qrWebUrl";

    public static final String EXTRA_KEY_QR_SUPPORTED = "qrSupported";

    /**
     * Shared by reference: setSendDiscoveryInfo writes into this object, so anything else holding
     * the same config sees the change.
     */
    protected final AppSdkPlusConfig    mAppSdkPlusConfig;
    protected final IRestClient mRestClient;
    /**
     * Holds the application context, not the caller's, so no Activity is retained by this
     * instance.
     */
    protected final Context     mContext;

    /**
     * Null until setSessionKeys is called; the list is stored by reference, not copied, and is
     * handed to each request built afterwards.
     */
    protected List<String> mSessionKeys = null;

    protected IAppSDKPlus(AppSdkPlusConfig appSdkPlusConfig, Context context) {
        mAppSdkPlusConfig = appSdkPlusConfig;
        mContext = context.getApplicationContext();
        // The client is created once per instance from the factory singleton, using the config's
        // restClientParams, and reused for every request.
        mRestClient = RestClientFactory.getInstance().createRestClient(mContext,
                appSdkPlusConfig.restClientParams);
    }

    /**
     * Sends a request carrying only the operation, unlike getRegistrations, which also sets a
     * correlation id, and returns the raw JSON response text. It also clears cached user data on
     * certain status codes.
     */
    private String sendOperation(SessionData sessionData, OperationType op) {
        String res = null;
        RestRequest req = new RestRequest();
        req.setOperation(op);
        JsonObject jsonReq = req.toJSON();
        JsonObject jsonRes;
        RestParams params = new RestParams().setServerUrl(mAppSdkPlusConfig.regServerURL)
                                            .setSessionData(sessionData)
                .setSessionKeys(mSessionKeys);
        jsonRes = mRestClient.sendRequest(jsonReq, params);
        res = jsonRes.toString();

        String statusCode = RestResponse.fromJSON(jsonRes).statusCode;

        // status 4000 clears the cached user data only for the purge operation
        if ("4430".equals(statusCode) ||
                ("4000".equals(statusCode) &&
                        op == OperationType.PURGE_USER_DATA)) {
            // Status 4430 clears the cache after any operation, so a fetch answered with 4430
            // clears it but a fetch answered with 4000 does not; with no active user nothing is
            // cleared.
            String activeUser = AppSDKPlus.getActiveUser();
            if (activeUser != null) {
                UserDataCache.getInstance(mContext).setUserData(activeUser, null);
            }
        }
        return res;
    }

    /**
     * Flattens one protocol family's registrations into authenticator objects tagged with their
     * device info and id. Each kept object goes into both allRegistrations, which the caller
     * accumulates across families, and a local list, which alone is reported through onComplete.
     * Null registrations report an empty list. A device entry lacking "device" or
     * "authenticators", or a JSON conversion error, first reports onFailure and then throws. Any
     * authenticators already appended to allRegistrations stay there.
     */
    private void processRegistrationList(JsonArray registrations,
            ProtocolType protocolType, HashMap<String, String> extras,
            JSONArray allRegistrations) {

        JSONArray regs = new JSONArray();
        if (registrations != null) {
            try {
                for (int i = 0; i < registrations.size(); i++) {
                    JsonObject deviceInfo = registrations.get(i).getAsJsonObject().
                            getAsJsonObject("device");
                    if (deviceInfo == null) {
                        OperationResultListener.getInstance(mContext).onFailure(
                                OperationResultListener.ListenerOperationType.LIST_REG,
                                new AppSDKException(ResultType.SERVER_ERROR), extras);
                        throw new AppSDKException(ResultType.SERVER_ERROR);
                    }
                    // Absent "info" or "id" fields become the string "UNKNOWN" rather than
                    // failing.
                    String info = deviceInfo.has("info") ? deviceInfo.get("info").getAsString() :
                            "UNKNOWN";
                    String id = deviceInfo.has("id") ? deviceInfo.get("id").getAsString() : "UNKNOWN";
                    JsonArray authenticators = registrations.get(i).getAsJsonObject().
                            getAsJsonArray("authenticators");
                    if (authenticators == null) {
                        OperationResultListener.getInstance(mContext).onFailure(
                                OperationResultListener.ListenerOperationType.LIST_REG,
                                new AppSDKException(ResultType.SERVER_ERROR), extras);
                        throw new AppSDKException(ResultType.SERVER_ERROR);
                    }
                    for (int j = 0; j < authenticators.size(); j++) {
                        JsonObject authenticator = authenticators.get(j).getAsJsonObject();
                        // Excluded authenticators are left out of both lists, so they appear
                        // neither in the return value nor in the listener callback.
                        if ( isAuthenticatorExcluded( authenticator.get("handle").getAsString(), extras ) ) {
                            continue;                            
                        }
                        // The Gson object is re-parsed from its text into org.json form because
                        // the result lists are JSONArray; the same instance is put in both lists.
                        JSONObject jsonObject = new JSONObject(authenticator.toString());
                        jsonObject.put("info", info);
                        jsonObject.put("id", id);
                        allRegistrations.put(jsonObject);
                        regs.put(jsonObject);
                    }
                }
            } catch (JSONException e) {
                OperationResultListener.getInstance(mContext).onFailure(
                        OperationResultListener.ListenerOperationType.LIST_REG,
                        new AppSDKException(ResultType.SERVER_ERROR), extras);
                throw new AppSDKException(ResultType.SERVER_ERROR, e);
            }
        }
        IOperationResultListener.OperationData listenerOperationData = new IOperationResultListener.OperationData();
        listenerOperationData.registrations = regs;
        listenerOperationData.protocolFamily = protocolType.protocolName();
        OperationResultListener.getInstance(mContext).onComplete(
                OperationResultListener.ListenerOperationType.LIST_REG, listenerOperationData, extras);
    }

    /**
     * Returns false right away when no exclusion key is present, so handles are decoded only when
     * needed. The handle is read as URL-safe Base64 of a JSON array, and its element at index 1 is
     * compared as a string with each entry of the exclusion array. For example, with exclusions
     * ["3","7"] and a handle whose array holds "7" at index 1, the result is true. A handle that
     * is not such an array with at least two elements makes Gson throw.
     */
    private boolean isAuthenticatorExcluded(String authHandle, HashMap<String, String> extras) {
        if ( extras == null || ! extras.containsKey(EXTRA_KEY_EXCLUDE_AUTHENTICATORS)) {
            //not excluding any
            return false;
        }
        final String handleJson = new String( Base64.decode( authHandle.getBytes(Charsets.utf8Charset), Base64.URL_SAFE ), Charsets.utf8Charset );
        final String handleNumber = JsonParser.parseString( handleJson ).getAsJsonArray().get( 1 ).getAsString();
        if ( extras.containsKey(EXTRA_KEY_EXCLUDE_AUTHENTICATORS) ) {
            String authsToExclude = extras.get(EXTRA_KEY_EXCLUDE_AUTHENTICATORS);
            // A key present with a null value excludes nothing.
            if ( authsToExclude != null ) {
                for ( JsonElement authToExclude : JsonParser.parseString( authsToExclude ).getAsJsonArray() ) {
                    if (authToExclude.getAsString().equals( handleNumber )) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    @Deprecated
    public AuthenticationData authenticate(Activity activity, SessionData sessionData) {
        return authenticate(activity, sessionData, null);
    }
    
    /**
     * Each Activity wrapper creates its own proxy and finishes it in finally, so the proxy ends
     * even when the delegated call throws.
     */
    @Deprecated
    public AuthenticationData authenticate(Activity activity, SessionData sessionData, HashMap<String, String> extras) {
        ActivityProxy aproxy = createActivityProxy(activity);
        try {
            return authenticate(aproxy, sessionData, extras);
        }
        finally {
            aproxy.finish();
        }
    }

    public AuthenticationData authenticate(ActivityProxy activityProxy, SessionData sessionData) {
        return authenticate(activityProxy, sessionData, null);
    }
    
    /**
     * Subclasses implement authentication against the proxy; the two-argument overload passes null
     * extras.
     */
    public abstract AuthenticationData authenticate(ActivityProxy activityProxy, SessionData sessionData,
            HashMap<String, String> extras);

    @Deprecated
    public void checkAuthPossible(Activity activity, SessionData sessionData) {
        checkAuthPossible(activity, sessionData, null);
    }

    @Deprecated
    public void checkAuthPossible(Activity activity, SessionData sessionData, HashMap<String, String> extras) {
        ActivityProxy aproxy = createActivityProxy(activity);
        try {
            checkAuthPossible(aproxy, sessionData, extras);
        }
        finally {
            aproxy.finish();
        }
    }

    @Deprecated
    public void checkAuthPossible(Activity activity, String userName) {
        checkAuthPossible(activity, userName, null);
    }
    /**
     * The userName overloads default idType to null.
     */
    @Deprecated
    public void checkAuthPossible(Activity activity, String userName, String idType) {
        ActivityProxy aproxy = createActivityProxy(activity);
        try {
            checkAuthPossible(aproxy, userName, idType);
        }
        finally {
            aproxy.finish();
        }
    }

    public void checkAuthPossible(ActivityProxy activityProxy, SessionData sessionData) {
        checkAuthPossible(activityProxy, sessionData, null);
    }

    public abstract void checkAuthPossible(ActivityProxy activityProxy, SessionData sessionData,
            HashMap<String, String> extras );

    public void checkAuthPossible(ActivityProxy activityProxy, String userName) {
        checkAuthPossible(activityProxy, userName, null);
    }
    public abstract void checkAuthPossible(ActivityProxy activityProxy, String userName, String idType);

    @Deprecated
    public AuthenticationData checkRegPossible(Activity activity,
            SessionData sessionData, HashMap<String, String> extras) {
        ActivityProxy aproxy = createActivityProxy(activity);
        try {
            return checkRegPossible(aproxy, sessionData, extras);
        }
        finally {
            aproxy.finish();
        }
    }

    /**
     * Subclasses implement the registration check and return its AuthenticationData; the overloads
     * without extras discard that result.
     */
    public abstract AuthenticationData checkRegPossible(ActivityProxy activityProxy,
                        SessionData sessionData, HashMap<String, String> extras);

    @Deprecated
    public void checkRegPossible(Activity activity, SessionData sessionData) {
        checkRegPossible(activity, sessionData, null);
    }

    public void checkRegPossible(ActivityProxy activityProxy, SessionData sessionData) {
        checkRegPossible(activityProxy, sessionData, null);
    }

    @Deprecated
    public void checkTransPossible(Activity activity, SessionData sessionData, String transaction) {
        checkTransPossible(activity, sessionData, transaction, null);
    }

    @Deprecated
    public void checkTransPossible (Activity activity, SessionData sessionData, String transaction, HashMap<String, String> extras) {
        ActivityProxy aproxy = createActivityProxy(activity);
        try {
            checkTransPossible(aproxy, sessionData, transaction, extras);
        }
        finally {
            aproxy.finish();
        }
    }

    public void checkTransPossible (ActivityProxy activityProxy, SessionData sessionData, String transaction) {
        checkTransPossible(activityProxy, sessionData, transaction, null);
    }

    /**
     * Subclasses implement the transaction check; the overloads without extras pass null.
     */
    public abstract void checkTransPossible (ActivityProxy activityProxy, SessionData sessionData, String transaction,
            HashMap<String, String> extras);

    @Deprecated
    public void clearLocalRegistrations(Activity activity, String userName) {
        clearLocalRegistrations(activity, userName, null);
    }

    @Deprecated
    public void clearLocalRegistrations(Activity activity, String userName, String idType) {
        ActivityProxy aproxy = createActivityProxy(activity);
        try {
            clearLocalRegistrations(aproxy, userName, idType);
        }
        finally {
            aproxy.finish();
        }
    }

    public void clearLocalRegistrations(ActivityProxy activityProxy, String userName) {
        clearLocalRegistrations(activityProxy, userName, null);
    }

    /**
     * Subclasses implement local registration clearing; the overloads without idType pass null.
     */
    public abstract void clearLocalRegistrations(ActivityProxy activityProxy, String userName, String idType);

    /**
     * A null Activity falls back to a proxy over the stored application context. The exception is
     * thrown only if both are null, and mContext is null only when getApplicationContext returned
     * null in the constructor.
     */
    protected ActivityProxy createActivityProxy(Activity activity) {
       if(null == activity) {
           if(null == mContext) {
               throw new IllegalArgumentException("Either Activity or Context should be valid");
           } else {
               return ActivityProxy.createFromAppContext(mContext, false);
           }                
       } else {
           return ActivityProxy.createFromActivity(activity);       
       }
    }

    @Deprecated
    public void deleteAllRegistrations(Activity activity, SessionData sessionData,
                                                    HashMap<String, String> extras) {
        ActivityProxy aproxy = createActivityProxy(activity);
        try {
            deleteAllRegistrations(aproxy, sessionData, extras);
        }
        finally {
            aproxy.finish();
        }
    }

    public abstract void deleteAllRegistrations(ActivityProxy activityProxy,
                SessionData sessionData, HashMap<String, String> extras);

    @Deprecated
    public void deleteRegistration(Activity activity, SessionData sessionData,
            String id, HashMap<String, String> extras) {
        ActivityProxy aproxy = createActivityProxy(activity);
        try {
            deleteRegistration(aproxy, sessionData, id, extras);
        }
        finally {
            aproxy.finish();
        }
    }

    public abstract void deleteRegistration(ActivityProxy activityProxy, SessionData sessionData,
            String id, HashMap<String, String> extras);

    /**
     * The Activity argument is ignored.
     */
    @Deprecated
    public String fetchUserData(Activity activity, SessionData sessionData) {
        return this.fetchUserData(sessionData);
    }

    /**
     * Returns the server's JSON response as text; the cached data of the active user may be
     * cleared, as in sendOperation.
     */
    public String fetchUserData(SessionData sessionData) {
        return sendOperation(sessionData, OperationType.FETCH_USER_DATA);
    }

    /**
     * Uses the caller's correlation id when present and non-empty; otherwise a new random UUID is
     * made on every call, so separate operations are not linked.
     */
    protected String getCorrelationID(HashMap<String, String> extras) {
        String correlationId;
        if (extras != null && extras.containsKey(EXTRA_KEY_CORRELATION_ID) &&
                (!extras.get(EXTRA_KEY_CORRELATION_ID).isEmpty())) {
            correlationId = extras.get(EXTRA_KEY_CORRELATION_ID);
        } else {
            correlationId = UUID.randomUUID().toString();
        }

        return correlationId;
    }

    /**
     * Returns null for FIDO2 below API 24 (Build.VERSION_CODES.N), so callers must handle a
     * missing fragment; otherwise the fragment is built from arguments bound to the given context.
     */
    public Fragment getRegistrationFragment(Context context,
            SessionData sessionData, HashMap<String, String> extras) {

        // for Fido2 below API 24, registration fragment is not supported
        if (mAppSdkPlusConfig.protocolType.equals(ProtocolType.FIDO2) &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return null;
        }

        return new RegistrationFragmentProvider().
            create(new RegistrationArgs(sessionData, mAppSdkPlusConfig, extras).build(context));
    }

    @Deprecated
    public JSONArray getRegistrations(Activity activity,
            SessionData sessionData, HashMap<String, String> extras) {
        return this.getRegistrations(sessionData, extras);
    }

    /**
     * Sends one LIST_REG request per protocol family other than BOTH, all sharing one correlation
     * id, and merges the results into one array. Each family is also reported to the listener
     * separately.
     */
    public JSONArray getRegistrations(SessionData sessionData, HashMap<String, String> extras) {
        RestRequest req = null;
        RestResponse res = null;
        try {
            JSONArray allRegs = new JSONArray();

            req = new RestRequest();
            req.setOperation(OperationType.LIST_REG);
            req.setCorrelationId(getCorrelationID(extras));

            JsonObject jsonRes;

            RestParams params = new RestParams().setServerUrl(mAppSdkPlusConfig.regServerURL)
                                                .setSessionData(sessionData)
                    .setSessionKeys(mSessionKeys)
                    .setExtras(extras);

            for (ProtocolType protocolType : ProtocolType.values()) {
                if (protocolType != ProtocolType.BOTH) {
                    // The one request object is changed in place; setting the family before
                    // serializing makes each loop iteration send its own family.
                    JsonObject jsonReq = req.setProtocolFamily(protocolType.
                            protocolName()).toJSON();
                    jsonRes = mRestClient.sendRequest(jsonReq, params);

                    res = RestResponse.fromJSON(jsonRes);
                    processRegistrationList(res.registrations, protocolType, extras, allRegs);
                }
            }
            return allRegs;

        } catch (AppSDKException e) {
            // res holds the last parsed response, so a failure while processing a family is tagged
            // with that family's response id. A failure in the first send leaves no id, and one in
            // a later send is tagged with the previous family's id.
            if (res != null) {
                ErrorInfoHelper.setCorrelationID(e, res.id);
            }
            // Only AppSDKException is caught; JSON errors were already turned into it by
            // processRegistrationList.
            ErrorInfoHelper.setOperationType(e, OperationType.LIST_REG);
            throw e;
        }
    }

    @Deprecated
    public void hasPlatformAuthenticator(Activity activity) {
        ActivityProxy aproxy = createActivityProxy(activity);
        try {
            hasPlatformAuthenticator(aproxy);
        }
        finally {
            aproxy.finish();
        }
    }

    /**
     * Subclasses implement the platform-authenticator query against the proxy.
     */
    public abstract void hasPlatformAuthenticator(ActivityProxy activityProxy);

    public Fragment manageRegistrations(Context context, SessionData sessionData) {
        return manageRegistrations(context, sessionData, null);
    }
    
    /**
     * Returns a registrations fragment whose controller is built from this config, the session and
     * extras, and initialized with the given context.
     */
    public Fragment manageRegistrations(Context context, SessionData sessionData, HashMap<String, String> extras) {
        return new RegistrationsFragment().setController(new AuthController(
                mAppSdkPlusConfig, sessionData, extras).initialize(context));
    }

    @Deprecated
    public String purgeUserData(Activity activity, SessionData sessionData) {
        return this.purgeUserData(sessionData);
    }
    
    /**
     * Uses the same path as fetchUserData; here a 4000 status also clears the active user's cached
     * data.
     */
    public String purgeUserData(SessionData sessionData) {
        return sendOperation(sessionData, OperationType.PURGE_USER_DATA);
    }

    @Deprecated
    public AuthenticationData register(Activity activity, SessionData sessionData) {
        return register(activity, sessionData, null);
    }

    @Deprecated
    public AuthenticationData register(Activity activity, SessionData sessionData, HashMap<String, String> extras) {
        ActivityProxy aproxy = createActivityProxy(activity);
        try {
            return register(aproxy, sessionData, extras);
        }
        finally {
            aproxy.finish();
        }            
    }

    public AuthenticationData register(ActivityProxy activityProxy, SessionData sessionData) {
        return register(activityProxy, sessionData, null);
    }

    /**
     * Subclasses implement registration; the overloads without extras pass null.
     */
    public abstract AuthenticationData register(ActivityProxy activityProxy, SessionData sessionData,
            HashMap<String, String> extras);

    /**
     * Serializes the extensions as an ArrayList of IExtension into a JSON array and stores it
     * under defaultExtensions in the app-wide AppSDKConfig, not in this instance.
     */
    public void setExtensions(IExtensionList extensionList) {
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<IExtension>>() { }.getType();
        JsonArray extensionsArray = gson.toJsonTree(extensionList.getExtensions(), listType).getAsJsonArray();

        AppSDKConfig.getInstance(mContext).set(AppSDKConfig.Key.defaultExtensions, extensionsArray);
    }

    /**
     * Writes into the shared config object, affecting every holder of that same AppSdkPlusConfig.
     */
    public void setSendDiscoveryInfo(boolean send) {
        mAppSdkPlusConfig.sendDiscoveryInfo = send;
    }

    /**
     * Affects requests built after this call; passing null stops keys from being supplied.
     */
    public void setSessionKeys(List<String> keys){
        mSessionKeys = keys;
    }

    @Deprecated
    public AuthenticationData transact(Activity activity, SessionData sessionData, String messageInfo) {
        return this.transact(activity, sessionData, messageInfo, null);
    }

    /**
     * transactOptions is passed through as the operation's extras.
     */
    @Deprecated
    public AuthenticationData transact(Activity activity, SessionData sessionData, String messageInfo,
            HashMap<String, String> transactOptions) {
        ActivityProxy aproxy = createActivityProxy(activity);
        try {
            return transact(aproxy, sessionData, messageInfo, transactOptions);
        }
        finally {
            aproxy.finish();
        }                    
    }

    public AuthenticationData transact(ActivityProxy activityProxy, SessionData sessionData, String messageInfo) {
        return this.transact(activityProxy, sessionData, messageInfo, null);
    }
    
    /**
     * Subclasses implement the transaction; the overloads without options pass null.
     */
    public abstract AuthenticationData transact(ActivityProxy activityProxy, SessionData sessionData, String messageInfo,
          HashMap<String, String> transactOptions);

    @Deprecated
    public void updateRegistration(Activity activity, SessionData sessionData,
            String id, RegData updatedReg, HashMap<String, String> extras) {
        ActivityProxy aproxy = createActivityProxy(activity);
        try {
            updateRegistration(aproxy, sessionData, id, updatedReg, extras);
        }
        finally {
            aproxy.finish();
        }                    
    }

    /**
     * Subclasses implement the update of the registration with the given id.
     */
    public abstract void updateRegistration(ActivityProxy activityProxy, SessionData sessionData,
            String id, RegData updatedReg, HashMap<String, String> extras);
}
