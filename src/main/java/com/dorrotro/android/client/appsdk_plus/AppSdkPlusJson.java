/*
 * Holds the parameters of one SDK operation as a JSON-mappable object, converted to and from text
 * with Gson. Server URLs, the adapter name, the discovery flag and the protocol type come from the
 * constructors or an AppSdkPlusConfig. The remaining fields, such as method, aaid, policy and
 * sessionData, are filled in later or by deserialization. Only SessionData gets a custom Gson
 * adapter, in each direction.
 */
package com.dorrotro.android.client.appsdk_plus;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.dorrotro.android.client.appsdk.ProtocolType;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AppSdkPlusJson {

    public static final String API_META_KEY = "API";
    public static final int API_0 = 0;
    public static final int API_1 = 1;

    @Expose
    public int version;

    @Expose
    public ProtocolType protocolType;

    @Expose
    public Method method;

    @Expose
    public String aaid;

    @Expose
    public String policy;

    @Expose
    public RegData regData;

    @Expose
    public JSONObject jsonRegAuthrInfo;

    @Expose
    public String appIDUrl;

    @Expose
    public SessionData sessionData;

    @Expose
    public HashMap<String, String> extras;

    @Expose
    public List<String> sessionKeys;

    @Expose
    public String serverAdapter;

    @Expose
    public String transactionID;

    @Expose
    public String regServerURL;

    @Expose
    public String authServerURL;

    @Expose
    public boolean sendDiscoveryInfo;

    public enum Method {
        register,
        authenticate,
        transact,
        checkRegPossible,
        checkAuthPossible,
        checkTransPossible,
        deregister,
        update,
        clearLocalRegistrations,
        hasPlatformAuthenticator
    }

    /**
     * Sets the three URL/flag fields and the adapter; protocolType, version, method and the rest
     * keep their Java defaults (null, 0, false).
     */
    public AppSdkPlusJson(String regServerURL, String authServerURL, String serverAdapter, boolean sendDiscoveryInfo) {
        this.regServerURL = regServerURL;
        this.authServerURL = authServerURL;
        this.serverAdapter = serverAdapter;
        this.sendDiscoveryInfo = sendDiscoveryInfo;
        // A null or empty adapter falls back to "JSON", so a config whose restClientParams is ""
        // produces serverAdapter "JSON".
        if (null == serverAdapter || serverAdapter.isEmpty())
            this.serverAdapter = "JSON";
    }

    /**
     * The four-argument constructor leaves protocolType null, so the config's value is copied
     * here.
     */
    public AppSdkPlusJson(AppSdkPlusConfig config) {
        this(config.regServerURL, config.authServerURL, config.restClientParams, config.sendDiscoveryInfo);
        this.protocolType = config.protocolType;
    }

    /**
     * Builds a new Gson on every call with only the SessionData deserializer registered; other
     * fields use Gson's default reflective mapping.
     */
    public static AppSdkPlusJson deserialize(String jsonString) {
        // custom deserializer for SessionData
        Gson gson = new GsonBuilder()
            .registerTypeAdapter(SessionData.class, new SessionDataDeserializer())
            .create();

        return gson.fromJson(jsonString, AppSdkPlusJson.class);
    }

    /**
     * Mirrors deserialize: a fresh Gson with only the SessionData serializer registered, writing
     * this object as AppSdkPlusJson.
     */
    public String serialize() {
        // custom serializer for SessionData
        Gson gson = new GsonBuilder()
            .registerTypeAdapter(SessionData.class, new SessionDataSerializer())
            .create();

        return gson.toJson(this, AppSdkPlusJson.class);
    }
}
