/*
 * Keeps a record for each user of their authenticators: FIDO2 credential handles with attachment,
 * UAF key ids, second device id, push handle and quick-auth values. Records are stored as Gson
 * JSON in private SharedPreferences, with an in-memory map in front of them. As an operation
 * listener, onComplete updates the record from each completed operation and persists it through
 * setUserData. getUserData loads each key from storage once and then returns the same mutable
 * object each time. Records that Gson cannot parse are read by parseUserData.
 */
package com.dorrotro.android.client.appsdk_plus;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ProtocolType;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.common.DeviceIDUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataCache implements IOperationResultListener
{
    public enum AuthenticatorAttachment
    {
        CROSS_PLATFORM, PLATFORM, UNKNOWN;
        /**
         * Lowercase form of the constant name, for example CROSS_PLATFORM gives "cross_platform";
         * this string is what gets stored on each credential.
         */
        public final String name = name().toLowerCase();
    }

    public static class Fido2Credential
    {
        public final String handle;
        public final String authenticatorAttachment;

        Fido2Credential(String handle, String authenticatorAttachment)
        {
            this.handle = handle;
            this.authenticatorAttachment = authenticatorAttachment;
        }
    }

    /**
     * Gson uses these field names as the JSON keys of stored records, so renaming a field leaves
     * that value unread in records that are already saved.
     */
    public static class UserData
    {
        public String pushHandle;
        public ArrayList<Fido2Credential> fido2CredentialIds = new ArrayList<>();
        public HashSet<String> uafKeyIds = new HashSet<>();
        public String secondDeviceId;
        public JsonObject quickAuth;
    }

    /**
     * Serves both as the preferences file name and as the prefix of every per-user key.
     */
    private static final String PREFERENCES_KEY = "nnl.userDataCache";

    private final SharedPreferences preferences;
    private final String deviceId;

    private static UserDataCache instance;
    /**
     * Keyed by the full preference key from buildKey, not the bare username. It holds the same
     * objects that getUserData returns to callers.
     */
    private final HashMap<String, UserData> userDataCache = new HashMap<>();

    private UserDataCache(Context context)
    {
        this.preferences = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        this.deviceId = new DeviceIDUtil(context).getDeviceId();
    }

    private String buildKey(String username)
    {
        // A null or empty username falls back to the active user, so "user1" and a null name while
        // "user1" is active both map to "nnl.userDataCache.user1".
        if (username == null || username.isEmpty())
        {
            username = AppSDKPlus.getActiveUser();
        }
        return String.format("%s.%s", PREFERENCES_KEY, username);
    }

    // Parses the older stored format where credential ids were plain strings
    private UserData parseUserData(String json)
    {
        // Both arrays must be present, because getAsJsonArray returns null for a missing one and
        // the loop would then throw. Gson's own parse fails on this format because the credential
        // entries are strings, not objects.
        JsonObject rawUserData = JsonParser.parseString(json).getAsJsonObject();
        UserData userData = new UserData();
        for (JsonElement handle : rawUserData.getAsJsonArray("fido2CredentialIds"))
        {
            // The old format has no attachment, so each credential is marked unknown.
            userData.fido2CredentialIds.add(new Fido2Credential(handle.getAsString(), AuthenticatorAttachment.UNKNOWN.name));
        }
        for (JsonElement handle : rawUserData.getAsJsonArray("uafKeyIds"))
        {
            userData.uafKeyIds.add(handle.getAsString());
        }

        if (rawUserData.get("secondDevice") != null)
        {
            userData.secondDeviceId = rawUserData.get("secondDevice").getAsString();
        }
        if (rawUserData.get("pushHandle") != null)
        {
            userData.pushHandle = rawUserData.get("pushHandle").getAsString();
        }
        if (rawUserData.get("quickAuth") != null)
        {
            userData.quickAuth = rawUserData.get("quickAuth").getAsJsonObject();
        }
        return userData;
    }


    /**
     * Only the first caller's context is used to build the instance; contexts passed later are
     * ignored.
     */
    public static UserDataCache getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (UserDataCache.class)
            {
                if (instance == null)
                {
                    instance = new UserDataCache(context);
                }
            }
        }
        return instance;
    }

    public String getQuickAuthData(String username, String keyName)
    {
        // Reads storage directly, not the in-memory map, so changes made to a getUserData object
        // show here only after setUserData saves them.
        String json = this.preferences.getString(buildKey(username), null);
        if (json == null)
        {
            return null;
        }

        UserData userData;
        try
        {
            userData = new Gson().fromJson(json, UserData.class);
        }
        catch (JsonSyntaxException ignored)
        {
            userData = parseUserData(json);
        }

        if (userData.quickAuth != null)
        {
            if (keyName == null)
            {
                // Matches the default key that onComplete writes quick data under when no key name
                // is given.
                keyName = "data";
            }
            // Returns null if quickAuth has no entry for keyName.
            JsonElement value = userData.quickAuth.get(keyName);
            return value != null ? value.getAsString() : null;
        }
        return null;
    }

    public UserData getUserData(String username)
    {
        // The first call for a key parses storage or starts an empty record. Later calls return
        // that cached object, so edits to it are shared until saved or replaced.
        String key = buildKey(username);
        if (!this.userDataCache.containsKey(key))
        {
            UserData userData;
            String json = this.preferences.getString(key, null);
            if (json == null)
            {
                userData = new UserData();
            }
            else
            {
                try
                {
                    userData = new Gson().fromJson(json, UserData.class);
                }
                catch (JsonSyntaxException ignored)
                {
                    userData = parseUserData(json);
                }
            }
            this.userDataCache.put(key, userData);
        }
        return this.userDataCache.get(key);
    }

    @Override
    public void onComplete(OperationResultListener.ListenerOperationType type, IOperationResultListener.OperationData data,
                           HashMap<String, String> extras)
    {
        // Branches on the enum's position. Any other ordinal changes no authenticators and only
        // reaches the quick-data step below.
        switch (type.ordinal())
        {
            // New authenticators reported in additionalInfo are added to the cache
            case 0:
            {
                String username = data.username;
                if (data.additionalInfo != null)
                {
                    UserData userData = getUserData(username);
                    JsonArray authenticatorsResult = data.additionalInfo.getAsJsonArray("authenticatorsResult");
                    if (authenticatorsResult != null)
                    {
                        for (JsonElement authenticatorResult : authenticatorsResult)
                        {
                            String protocolFamily = data.protocolFamily;
                            // The protocol family is the same on every pass of this loop. With
                            // FIDO2 each handle becomes a credential, and otherwise it goes into
                            // the UAF key set.
                            if ((protocolFamily != null) && protocolFamily.equals(ProtocolType.FIDO2.protocolName()))
                            {
                                String authenticatorAttachment = AuthenticatorAttachment.UNKNOWN.name;
                                String authAttachment = data.authenticatorAttachment;
                                // Only an exact "cross_platform" or "platform" string is kept; a
                                // null or any other value stays unknown.
                                for (AuthenticatorAttachment attachment : Arrays.asList(AuthenticatorAttachment.CROSS_PLATFORM, AuthenticatorAttachment.PLATFORM))
                                {
                                    if (attachment.name.equals(authAttachment))
                                    {
                                        authenticatorAttachment = attachment.name;
                                        break;
                                    }
                                }
                                // Each element must be an object with a string "handle". The
                                // credential list accepts repeats, while the UAF set drops
                                // duplicates.
                                userData.fido2CredentialIds.add(new Fido2Credential(authenticatorResult.getAsJsonObject().get("handle").getAsString(), authenticatorAttachment));
                            }
                            else
                            {
                                userData.uafKeyIds.add(authenticatorResult.getAsJsonObject().get("handle").getAsString());
                            }
                        }
                    }
                    if (data.additionalInfo.get("secondDevice") != null)
                    {
                        userData.secondDeviceId = data.additionalInfo.get("secondDevice").getAsString();
                    }
                    if (data.additionalInfo.get("pushHandle") != null)
                    {
                        userData.pushHandle = data.additionalInfo.get("pushHandle").getAsString();
                    }
                    // Writes the updated record back to both the in-memory map and storage.
                    setUserData(username, userData);
                }
                break;
            }
            // The cache is rebuilt from the registrations of this device
            case 2:
            {
                String username = data.username;
                if (data.registrations != null)
                {
                    String handle;
                    UserData userData = getUserData(username);
                    String protocolFamily = data.protocolFamily;
                    if ((protocolFamily != null) && protocolFamily.equals(ProtocolType.FIDO2.protocolName()))
                    {
                        ArrayList<Fido2Credential> devices = new ArrayList<>();
                        for (int index = 0; index < data.registrations.length(); index++)
                        {
                            try
                            {
                                JSONObject registration = (JSONObject)data.registrations.get(index);
                                boolean process;
                                try
                                {
                                    // Only registrations whose "id" equals this device's id are
                                    // kept. A missing "id" raises AppSDKException with the JSON
                                    // error as its cause.
                                    process = this.deviceId.equals(registration.getString("id"));
                                }
                                catch (JSONException e)
                                {
                                    throw new AppSDKException(ResultType.FAILURE,
                                            "Failed to cache user authenticators data", e);
                                }
                                if (process)
                                {
                                    boolean exists = true;
                                    for (Fido2Credential device : userData.fido2CredentialIds)
                                    {
                                        // A handle already in the cache keeps its existing
                                        // credential object, and so its attachment. A handle not
                                        // seen before is added as unknown.
                                        if (device.handle.equals(registration.getString("handle")))
                                        {
                                            exists = false;
                                            devices.add(device);
                                            break;
                                        }
                                    }
                                    if (exists)
                                    {
                                        devices.add(new Fido2Credential(registration.getString("handle"),
                                                AuthenticatorAttachment.UNKNOWN.name));
                                    }
                                }
                            }
                            catch (JSONException e)
                            {
                                // A missing "handle" lands here and is raised without its cause.
                                throw new AppSDKException(ResultType.FAILURE,
                                        "Failed to cache user authenticators data");
                            }
                        }
                        // Swapping in the new list drops every cached FIDO2 credential that was
                        // not in this device's registrations.
                        userData.fido2CredentialIds = devices;
                    }
                    else
                    {
                        // Cleared before the loop, so the set ends up holding only handles listed
                        // for this device.
                        userData.uafKeyIds = new HashSet<>();
                        for (int index = 0; index < data.registrations.length(); index++)
                        {
                            try
                            {
                                JSONObject fidoRegistration = (JSONObject)data.registrations.get(index);
                                boolean process;
                                try
                                {
                                    process = this.deviceId.equals(fidoRegistration.getString("id"));
                                }
                                catch (JSONException e)
                                {
                                    throw new AppSDKException(ResultType.FAILURE,
                                            "Failed to cache user authenticators data", e);
                                }
                                if (process)
                                {
                                    handle = fidoRegistration.getString("handle");
                                    userData.uafKeyIds.add(handle);
                                }
                            }
                            catch (JSONException e)
                            {
                                throw new AppSDKException(ResultType.FAILURE,
                                        "Failed to cache user authenticators data");
                            }
                        }
                    }
                    setUserData(username, userData);
                }
                break;
            }
            // The credential with the given handle is removed from the cache
            case 3:
            {
                String username = data.username;
                UserData userData = getUserData(username);
                // Removing through the iterator lets every credential with a matching handle be
                // dropped without a ConcurrentModificationException.
                Iterator<Fido2Credential> credentials = userData.fido2CredentialIds.iterator();
                while (credentials.hasNext())
                {
                    if (credentials.next().handle.equals(data.handle))
                    {
                        credentials.remove();
                    }
                }
                userData.uafKeyIds.remove(data.handle);
                setUserData(username, userData);
                break;
            }
        }
        // Runs after every operation type, including the ones the switch does not handle. Extras
        // must be non-null whenever quick data is present.
        String quickData = data.quickData;
        if (quickData != null)
        {
            String username = data.username;
            String quickAuthDataKeyName = extras.get("quickAuthDataKeyName");
            UserData userData = getUserData(username);
            if (userData.quickAuth == null)
            {
                userData.quickAuth = new JsonObject();
            }
            if (quickAuthDataKeyName == null)
            {
                // A missing key name stores the value under "data", the same default
                // getQuickAuthData reads; an existing value under that key is replaced.
                userData.quickAuth.addProperty("data", quickData);
            }
            else
            {
                userData.quickAuth.addProperty(quickAuthDataKeyName, quickData);
            }
            setUserData(username, userData);
        }
    }

    /**
     * Failed operations leave cached and stored records as they are.
     */
    @Override
    public void onFailure(OperationResultListener.ListenerOperationType type, AppSDKException exception,
                          HashMap<String, String> callbackData)
    {
    }

    public void setUserData(String username, UserData userData)
    {
        String key = buildKey(username);
        SharedPreferences.Editor editor;
        // A null record deletes the user's entry from both the map and storage.
        if (userData != null)
        {
            this.userDataCache.put(key, userData);
            editor = this.preferences.edit().putString(key, new Gson().toJson(userData));
        }
        else
        {
            this.userDataCache.remove(key);
            editor = this.preferences.edit().remove(key);
        }
        // apply updates the in-memory preferences right away and writes them to disk in the
        // background.
        editor.apply();
    }
}
