/*
 * Keeps one authenticator's registrations and named string values as a single Content object in
 * memory. The Content is loaded in the constructor from one shared preferences entry and written
 * back whole after each change. On disk it is Gson JSON, sealed by the CryptoModule and Base64
 * encoded. The public methods are synchronized on the instance, so a write and the save that
 * follows it see one consistent Content, and the private helpers rely on their callers holding
 * that lock.
 */
package com.dorrotro.android.uaf.asmcore;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.garletra.android.framework.tm.core.prov.CryptoModule;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The ASM's database of one authenticator (one AAID): its registrations, the AK config, the ASM
 * token and the anti-hammering counters. It is kept in shared preferences, sealed by the
 * authenticator's CryptoModule.
 */
public class AuthenticatorDatabase {
    /** One registration: who made it (caller ID, AppID), its key ID and key handle. */
    public static class RegistrationRecord {
        /**
         * Lookups call equals on the callerID, appID, keyID and keyHandle of each stored record,
         * so these must be set before addRegistration.
         */
        public String callerID;
        public String appID;
        public String keyID;
        public String keyHandle;
        public long timeStamp;
        /**
         * Base64 of the matcher's user ID. validateUserRegistrations decodes it, and a record
         * whose value is null is left out of that check.
         */
        public String userID;
        /**
         * Set by transferStashedData from the value stored under stash:<keyID>.
         */
        public String stashedData;
    }

    /**
     * Everything that is persisted: the registrations plus named strings such as akConfig,
     * asmToken, the anti-hammering values and the stash:<keyID> entries.
     */
    private static class Content {
        List<RegistrationRecord> registrations = new ArrayList<>();
        Map<String, String> values = new HashMap<>();
    }

    private final SharedPreferences preferences;
    private final CryptoModule cryptoModule;
    private Content content;
    /**
     * Not part of Content, so it is never saved and starts at zero in each new instance.
     */
    private short authenticatorIndex;

    AuthenticatorDatabase(String aaid, CryptoModule cryptoModule, Context context) {
        // The '#' of the AAID becomes '_' in the file name; for example, AAID ABCD#0001 gives
        // preferences nnl_asm_db_ABCD_0001.
        this.preferences = context.getSharedPreferences("nnl_asm_db_" + aaid.replace('#', '_'), Context.MODE_PRIVATE);
        this.cryptoModule = cryptoModule;
        content = load();
    }

    /**
     * A missing entry, or a seal that does not open (unseal returns null), yields an empty Content
     * rather than an error.
     */
    private Content load() {
        String sealed = preferences.getString("content", null);
        if (sealed != null) {
            byte[] plain = cryptoModule.unseal(Base64.decode(sealed, Base64.NO_WRAP));
            if (plain != null) {
                return new Gson().fromJson(new String(plain, java.nio.charset.StandardCharsets.UTF_8), Content.class);
            }
        }
        return new Content();
    }

    private void save() {
        byte[] plain = new Gson().toJson(content).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // apply updates the preferences in memory at once and writes them to disk in the
        // background.
        preferences.edit().putString("content", Base64.encodeToString(cryptoModule.seal(plain), Base64.NO_WRAP)).apply();
    }

    /**
     * Not synchronized itself; its public callers hold the lock.
     */
    private String getValue(String key) {
        return content.values.get(key);
    }

    private void putValue(String key, String value) {
        content.values.put(key, value);
        save();
    }

    public synchronized void setAuthenticatorIndex(short authenticatorIndex) {
        this.authenticatorIndex = authenticatorIndex;
    }

    public synchronized void addRegistration(RegistrationRecord record) {
        content.registrations.add(record);
        save();
    }

    public synchronized List<RegistrationRecord> getRegistrations() {
        // The list is new but the record objects are the same, so edits to a returned record
        // change memory and are persisted at the next save.
        return new ArrayList<>(content.registrations);
    }

    public synchronized List<RegistrationRecord> getRegistrations(String callerID) {
        List<RegistrationRecord> result = new ArrayList<>();
        for (RegistrationRecord record : content.registrations) {
            if (record.callerID.equals(callerID)) {
                result.add(record);
            }
        }
        return result;
    }

    /** The caller's registrations for the AppID; with key IDs given, only those. */
    public synchronized List<RegistrationRecord> getRegistrations(String callerID, String appID, List<String> keyIDs) {
        List<RegistrationRecord> result = new ArrayList<>();
        for (RegistrationRecord record : getRegistrations(callerID)) {
            // A null or empty keyIDs list matches every key ID.
            if (record.appID.equals(appID) && (keyIDs == null || keyIDs.isEmpty() || keyIDs.contains(record.keyID))) {
                result.add(record);
            }
        }
        return result;
    }

    public synchronized boolean hasRegistrations() {
        return !content.registrations.isEmpty();
    }

    /**
     * Removes every record that matches all three values, duplicates included, and saves even when
     * nothing matched.
     */
    public synchronized void removeRegistration(String callerID, String appID, String keyID) {
        Iterator<RegistrationRecord> i = content.registrations.iterator();
        while (i.hasNext()) {
            RegistrationRecord record = i.next();
            if (record.callerID.equals(callerID) && record.appID.equals(appID) && record.keyID.equals(keyID)) {
                i.remove();
            }
        }
        save();
    }

    /** The key ID of the caller's registration with that key handle; null when there is none. */
    public synchronized String getKeyId(String keyHandle, String appID, String callerID) {
        for (RegistrationRecord record : getRegistrations(callerID)) {
            if (record.appID.equals(appID) && record.keyHandle.equals(keyHandle)) {
                return record.keyID;
            }
        }
        return null;
    }

    /** Drops the registrations whose user ID the matcher no longer knows. */
    public synchronized void validateUserRegistrations(IMatcher matcher) {
        Iterator<RegistrationRecord> i = content.registrations.iterator();
        boolean changed = false;
        while (i.hasNext()) {
            RegistrationRecord record = i.next();
            // Records without a user ID are kept, the rest are dropped when the matcher rejects
            // the decoded ID, and the data is saved only if something was removed.
            if (record.userID != null && !matcher.isUserIDValid(Base64.decode(record.userID, Base64.DEFAULT))) {
                i.remove();
                changed = true;
            }
        }
        if (changed) {
            save();
        }
    }

    /** Moves the data stashed under the enrollment's key ID into the new registration. */
    public synchronized void transferStashedData(String keyId, RegistrationRecord record) {
        // Removes the stash entry without saving. Call this before addRegistration so that its
        // save writes both the removal and the record's stashedData.
        String stashed = content.values.remove("stash:" + keyId);
        if (stashed != null) {
            record.stashedData = stashed;
        }
    }

    /**
     * Clears the registrations and every named value, the ASM token and the AK config included.
     */
    public synchronized void eraseDatabase() {
        content = new Content();
        save();
    }

    public synchronized String getAKConfig() {
        return getValue("akConfig");
    }

    public synchronized void storeAKConfig(String config) {
        putValue("akConfig", config);
    }

    public synchronized String getASMToken() {
        return getValue("asmToken");
    }

    public synchronized void storeASMToken(String token) {
        putValue("asmToken", token);
    }

    public synchronized String getAntiHammeringFailedAttempts() {
        return getValue("ahFailedAttempts");
    }

    /**
     * Counts and times are kept as strings; callers convert them.
     */
    public synchronized void storeAntiHammeringFailedAttempts(String count) {
        putValue("ahFailedAttempts", count);
    }

    public synchronized String getAntiHammeringFailedTime() {
        return getValue("ahFailedTime");
    }

    public synchronized void storeAntiHammeringFailedTime(String time) {
        putValue("ahFailedTime", time);
    }
}
