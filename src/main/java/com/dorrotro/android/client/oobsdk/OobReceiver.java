/*
 * Process-wide entry point for OOB messages: holds the listeners, the optional AppSDK2 hub and the
 * fixed registration and authentication URLs, and stores a versioned SDK configuration in private
 * shared preferences. processMessage starts an asynchronous flow whose result reaches the given
 * listener, while processOob runs the same parse-and-authenticate sequence on the caller's thread
 * and returns its data. Each call builds a new OOBRequestProcessor with a rest client from
 * RestClientFactory, so only the fields here are shared between calls.
 */
package com.dorrotro.android.client.oobsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.dorrotro.android.client.appsdk.AppSDK2;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk_plus.AuthenticationData;
import com.dorrotro.android.client.appsdk_plus.RestClientFactory;
import com.dorrotro.android.client.utils.ActivityProxy;

import java.util.HashMap;

public class OobReceiver {

    /**
     * Set only as a pair through setURLs and passed to every processor, where they replace the
     * message's server address.
     */
    private String regUrl = null;
    private String authUrl = null;

    public static final String OOB_PREFS = "OOBPreferences";
    public static final String NNL_SDK_CONFIG = "nnl_sdk_config";
    public static final String VERSION = "version";

    public static final String OOB_EXTRAS_OPTIONS = "options";

    /**
     * Only the presence of this key matters; OOBRequestProcessor ignores its value.
     */
    public static final String OOB_EXTRAS_REMOTE = "remote";
    /**
     * Extras value passed to RestClientFactory when the rest client is created; when absent, null
     * is passed.
     */
    public static final String OOB_EXTRAS_REST_FACTORY_PARAM = "oob_rest_factory_param";

    public interface IStartListener {
        boolean onStart(Activity activity, MessageType messageType, String qrMessage);
    }

    public enum MessageType {OOB_PUSH_NOTIFICATION, OOB_QR_CODE, OOB_APPLINK}

    public interface ICompletionListener {
        /**
         * @deprecated replaced by {@link #onComplete(ActivityProxy, ResultType, String, AppSDK2.Operation)}.
         */
        @Deprecated
        void onComplete(Activity workerActivity, ResultType resultType, String oobRefId, AppSDK2.Operation oobOperation);

        void onComplete(ActivityProxy callerActivityProxy, ResultType resultType, String oobRefId, AppSDK2.Operation oobOperation);
    }

    public interface ConfigurationListener {
        void configurationDidSave();

        void configurationWasIncorrect();
    }

    private IStartListener startListener;
    private ICompletionListener completionListener;
    private ConfigurationListener configurationListener;

    private static OobReceiver instance;

    /**
     * Null until setAppSDK2 is called; OOBRequestProcessor uses it for INIT payloads and as the
     * fallback when no protocol-specific AppSDK can be built.
     */
    private AppSDK2 appSDK2 = null;

    private OobReceiver() {}

    public OobReceiver setStartListener(IStartListener listener) {
        startListener = listener;
        return this;
    }

    public IStartListener getStartListener() {
        return startListener;
    }

    public OobReceiver setCompletionListener(ICompletionListener completionListener) {
        this.completionListener = completionListener;
        return this;
    }

    public ICompletionListener getCompletionListener() {
        return completionListener;
    }

    public void setConfigurationListener(ConfigurationListener configurationListener) {
        this.configurationListener = configurationListener;
    }

    /**
     * Creates the singleton lazily, rechecking under the class lock so that concurrent first calls
     * create a single instance.
     */
    public static OobReceiver instance() {
        if (instance == null) {
            synchronized (OobReceiver.class) {
                if (instance == null) {
                    instance = new OobReceiver();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false only when serverConfig is not a JSON object; a config that parses but lacks a
     * version, or whose version differs from the stored one, is reported through
     * configurationWasIncorrect yet still returns true. Example: with {"version":"2"} stored, a
     * server config {"version":"3"} is rejected and the stored one kept.
     */
    public boolean processConfig(Context context, String serverConfig) {
        JsonObject serverJObj;
        try {
            serverJObj = JsonParser.parseString(serverConfig).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            // Incorrect JSON string - doing nothing
            return false;
        }

        try {
            if (!serverJObj.has(VERSION)) {
                // Incorrect server config - throwing exception
                throw new Exception();
            }

            SharedPreferences preferences = context.getSharedPreferences(OOB_PREFS, Context.MODE_PRIVATE);
            // With nothing stored the empty object has no version, so the first versioned config
            // is always accepted.
            String rawClientConfig = preferences.getString(NNL_SDK_CONFIG, "{}");
            JsonObject clientJObj = JsonParser.parseString(rawClientConfig).getAsJsonObject();

            if (clientJObj.has(VERSION) && !clientJObj.get(VERSION).getAsString().equals(serverJObj.get(VERSION).getAsString())) {
                // Versions don't match - passing a listener through
                throw new Exception();
            }

            // default config and server config are correct
            preferences.edit().putString(NNL_SDK_CONFIG, serverConfig).apply();

            // config has successfully saved
            if (configurationListener != null) configurationListener.configurationDidSave();
        } catch (Exception e) {
            if (configurationListener != null) configurationListener.configurationWasIncorrect();
        }

        return true;
    }

    /**
     * Returns the stored config, or an empty object when none has been saved.
     */
    public JsonObject getCustomConfig(Context context) {
        context = context.getApplicationContext();

        SharedPreferences preferences = context.getSharedPreferences(OOB_PREFS, Context.MODE_PRIVATE);
        String rawClientConfig = preferences.getString(NNL_SDK_CONFIG, "{}");

        return JsonParser.parseString(rawClientConfig).getAsJsonObject();
    }

    public void setDefaultConfig(Context context, String defaultConfig) {
        SharedPreferences preferences = context.getSharedPreferences(OOB_PREFS, Context.MODE_PRIVATE);
        JsonObject clientJObj = JsonParser.parseString(preferences.getString(NNL_SDK_CONFIG, "{}")).getAsJsonObject();
        JsonObject defaultJObj = JsonParser.parseString(defaultConfig).getAsJsonObject();

        // Keeps the stored config only when one exists and its version equals the default's;
        // otherwise the default replaces it, whatever version was stored.
        if (clientJObj.size() > 0 && clientJObj.get(VERSION).equals(defaultJObj.get(VERSION))) {
            // No changes, return
            return;
        }

        preferences.edit().putString(NNL_SDK_CONFIG, defaultConfig).apply();
    }

    public void processMessage(ActivityProxy callerActivityProxy, String qrMessage, ICompletionListener completionListener) {
        processMessage(callerActivityProxy, qrMessage, completionListener, null);
    }

    public void processMessage(ActivityProxy callerActivityProxy, String qrMessage, ICompletionListener completionListener,
                               HashMap<String, String> extras) {

        Context appContext = callerActivityProxy.getApplicationContext();

        // A fresh processor per message, so nothing carries over between messages except what this
        // receiver holds.
        OOBRequestProcessor processor = new OOBRequestProcessor();

        String restFactoryParam = null;
        if (extras != null) {
            restFactoryParam = extras.get(OOB_EXTRAS_REST_FACTORY_PARAM);
        }

        processor.setRestClient(RestClientFactory.getInstance().createRestClient(appContext, restFactoryParam)).
                setURLs(regUrl, authUrl);

        processor.processMessage(callerActivityProxy, qrMessage, completionListener, extras);
    }

    /**
     * Synchronous counterpart of processMessage: runs on the calling thread, returns the
     * AuthenticationData and lets an AppSDKException reach the caller instead of a listener.
     */
    public AuthenticationData processOob(ActivityProxy callerActivityProxy, String oobData, HashMap<String, String> extras) {

        Context appContext = callerActivityProxy.getApplicationContext();

        OOBRequestProcessor processor = new OOBRequestProcessor();

        String restFactoryParam = null;
        if (extras != null) {
            restFactoryParam = extras.get(OOB_EXTRAS_REST_FACTORY_PARAM);
        }

        processor.setRestClient(RestClientFactory.getInstance().createRestClient(appContext, restFactoryParam)).
                setURLs(regUrl, authUrl);

        OOBRequestProcessor.OobData oobDataStruct = processor.parseOobData(oobData);
        return processor.authenticate(callerActivityProxy, oobDataStruct, extras);

    }

    public AppSDK2 getAppSDK2() {
        return appSDK2;
    }

    public void setAppSDK2(AppSDK2 appSDK2) {
        this.appSDK2 = appSDK2;
    }


    public void setURLs(String regUrl, String authUrl) {
        // Both or neither: (null, null) clears the override, while (url, null) throws and leaves
        // the current values untouched.
        if (regUrl == null && authUrl != null || regUrl != null && authUrl == null) {
            throw new IllegalArgumentException("Registration and authentication URLs should be both provided or both not provided");
        }
        this.regUrl = regUrl;
        this.authUrl = authUrl;
    }

    /**
     * True only when both are set; OOBRequestProcessor then skips the domain extension.
     */
    public boolean areUrlsSet() {
        return regUrl != null && authUrl != null;
    }

    public static final String APPLINK_DATA = "link_data";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String PROCESS_MESSAGE = "process_message";
}
