package com.dorrotro.android.client.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Used to configure SDK behaviour.
 * 1. reads default values from mfac_config_defaults stored in the assets
 * 2. reads modifications performed with R.raw.mfac_config file and overrides defaults
 */
public class AppSDKConfig {

    private static AppSDKConfig instance;
    private final JsonObject config;

    private AppSDKConfig( Context context) {
        config = new JsonObject();
        loadDefaults( context);
        loadRawConfig( context);
    }

    /**
     * Creates a copy of JsonElement in order to prevent changes of the internal values from outside
     * @param src a JsonElement to copy
     * @return copy of the src or null
     */
    private JsonElement copyElement( JsonElement src) {
        // Copies by serialising and reparsing, so callers never share mutable JSON with the
        // internal config. Null stays null.
        return (src != null)? JsonParser.parseString( src.toString()) : null;
    }

    /**
     * A shallow merge: top-level keys from B replace the ones in A, and A is changed in place. For
     * example, defaults {a:1,b:2} merged with {b:3} give {a:1,b:3}.
     */
    private JsonElement mergeObjects( final @NonNull JsonElement objA, @NonNull final JsonElement objB) {
        final JsonObject objBObj = objB.getAsJsonObject();
        final JsonObject objAObj = objA.getAsJsonObject();
        for (final Map.Entry<String, JsonElement> entry : objBObj.entrySet()) {
            objAObj.add( entry.getKey(), entry.getValue());
        }
        return objAObj; // We fill objA with the elements from B
    }

    /**
     * Reads JSON file from the raw resources and loads found values to the internal config
     * @param context to get access to the resources;
     */
    private void loadRawConfig( Context context) {
        InputStreamReader reader;
        try {
            Resources resources = context.getResources();
            // An unknown name gives id 0, and opening it throws NotFoundException, which is
            // handled below as a missing file.
            int resourceId = resources.getIdentifier( "mfac_config", "raw", context.getPackageName());
            reader = new InputStreamReader(resources.openRawResource( resourceId), Charsets.utf8Charset);
        } catch (Resources.NotFoundException e) {
            Logger.w( "AppSDKConfig", "mfac_config configuration file not found");
            return;
        }

        try {
            // A top-level value that is not an object throws ClassCastException, which the catch
            // below does not handle.
            JsonObject newConfig = (JsonObject) JsonParser.parseReader(reader);
            Logger.i( "ConfigReporter", "--- Read from mfac_config ---");
            for (Map.Entry<String, JsonElement> entry : newConfig.entrySet()) {
                String key = entry.getKey();
                JsonElement value = entry.getValue();
                // Only these two sections are merged key by key, so a partial override keeps the
                // other default sub-keys. Every other key replaces the default as a whole.
                if( Key.pinConfig.name().equals( key)) {
                    // Throws if the defaults lack this key or it is not an object, because
                    // getAsJsonObject is called on it.
                    value = mergeObjects( config.get( key), value);
                } else if( Key.fingerprintUI.name().equals( key)) {
                    value = mergeObjects( config.get( key), value);
                }
                putConfig( key, value);
            }
            Logger.i( "ConfigReporter", "-----------------------------");
        } catch (JsonParseException e) {
            Logger.w( "AppSDKConfig", "Could not read mfac_config configuration file");
        } finally {
            try {
                    reader.close();
            } catch (IOException e) {
                Logger.w( "AppSDKConfig", "Could not close mfac_config configuration file");
            }
        }
    }

    /**
     * Saves entry to internal config and logs it.
     * @param key - name of the entry
     * @param value - JSON element containing value
     */
    private void putConfig( String key, JsonElement value) {
        config.add( key, value);
        Logger.i( "ConfigReporter", key + ": " + config.get( key));
    }

    /**
     * Reads JSON file from the assets and loads found values to the internal config
     * @param context to get access to the assets;
     */
    private void loadDefaults( Context context) {
        try {
            InputStream is = context.getAssets().open( "mfac_config_defaults.json");
            // Assumes available() gives the whole asset length and that one read fills the buffer.
            int size = is.available();
            byte[] buffer = new byte[size];
            // noinspection ResultOfMethodCallIgnored
            is.read( buffer);
            is.close();
            String json = new String( buffer, StandardCharsets.UTF_8);
            JsonObject values = (JsonObject) JsonParser.parseString( json);
            // Defaults load first, so the raw config can override them.
            for (Map.Entry<String, JsonElement> entry : values.entrySet()) config.add( entry.getKey(), entry.getValue());
        } catch (IOException | JsonParseException e) {
            Logger.w( "AppSDKConfig", "Could not read mfac_config_defaults configuration file");
        }
    }

    public static AppSDKConfig getInstance( Context context) {
        // Double-checked locking on a non-volatile field. Only the first context given is ever
        // used; later calls ignore theirs.
        if( instance == null) {
            synchronized (AppSDKConfig.class) {
                if( instance == null) instance = new AppSDKConfig( context);
            }
        }
        return instance;
    }

    /**
     * Provides default access by key, provides null if value is absent.
     * @param key - search by name
     * @return the value as JSON Element. Do not care about returned JSON element changes, it is a copy
     */
    public synchronized JsonElement get(Key key) {
        return copyElement( config.get( key.name()));
    }

    public synchronized JsonElement get(String name) {
        return copyElement( config.get( name));
    }

    /**
     * Changes internal config.
     * @param key - name of the entry to set
     * @param value - value of the entry to set
     */
    public synchronized void set( Key key, JsonElement value) {
        putConfig( key.name(), copyElement( value));
    }

    /**
     * Changes internal config.
     * @param name - name of the entry to set
     * @param value - value of the entry to set
     */
    public synchronized void set( String name, JsonElement value) {
        putConfig( name, copyElement( value));
    }

    public enum Key {
        usePreloadedOnly,
        useAidlService,
        customClient,
        sendSafetyNet,
        sendLocation,
        sendWifiSSID,
        sendKSAttestation,
        sendJailBreakRiskSignal,
        asmSelectionEnabled,
        allowedSslProtocols,
        clientOrder,
        duplicateAuthenticatorSets,
        multiProtocolSupport,
        customExtensions,
        asmFixes,
        sendFakeUVI,
        pinConfig,
        allowedBrowsers,
        startOnNotification,
        requestTimeout,
        enableRsa,
        expireKeysIn2038,
        googleApiKey,
        strictUpv10,
        defaultExtensions,
        fingerprintUI,
        pinSha256Only,
        useRemoteASM,
        conformanceTestEnabled,
        publicSuffixList,
        fido2ExcludeCredentials,
        keyguardValidityDuration,
        inactivityTimeout,
        adaptiveTimeout,
        otpConfig,
        metricConfig
    }
}
