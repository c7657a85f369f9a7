package com.dorrotro.android.client.asm.pinmanagement;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dorrotro.android.client.utils.AppSDKConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The PINs of the PIN authenticator, per AAID and per enrollment (one global PIN, or one per
 * caller, AppID and key ID): a salted PBKDF2 hash of each, its length, and the hashes of the PINs
 * used before.
 */
public class PinDatabase {
    /** The PIN rules (the pinConfig section of the SDK configuration). */
    public static class PinConfig {
        public int minLength = 4;
        public int maxLength = 8;
        public int maxFalseAttempts = 5;
        public long lockoutPeriod = 0;
        public long probationPeriod = 0;
        public int maxRepeatDigits = 8;
        public int maxSequentialDigits = 8;
        public boolean confirmationButton = false;
    }

    private static final int ITERATIONS = 10000;
    private final SharedPreferences preferences;
    private final String enrollment;

    public PinDatabase(String aaid, Context context, String enrollment) {
        this.preferences = context.getSharedPreferences("nnl_asm_pin_" + aaid.replace('#', '_'), Context.MODE_PRIVATE);
        this.enrollment = enrollment;
    }

    public static PinConfig readConfig(Context context) {
        JsonElement config = AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.pinConfig);
        return config != null ? new Gson().fromJson(config, PinConfig.class) : new PinConfig();
    }

    private static byte[] hash(String pin, byte[] salt) {
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(pin.toCharArray(), salt, ITERATIONS, 256)).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] salt() {
        String salt = preferences.getString(enrollment + ".salt", null);
        if (salt == null) {
            byte[] fresh = new byte[16];
            new SecureRandom().nextBytes(fresh);
            salt = Base64.encodeToString(fresh, Base64.NO_WRAP);
            preferences.edit().putString(enrollment + ".salt", salt).apply();
        }
        return Base64.decode(salt, Base64.NO_WRAP);
    }

    public boolean hasPin() {
        return preferences.contains(enrollment + ".hash");
    }

    public int getPinLength() {
        return preferences.getInt(enrollment + ".length", 0);
    }

    public void storePin(String pin) {
        String hash = Base64.encodeToString(hash(pin, salt()), Base64.NO_WRAP);
        Set<String> used = new HashSet<>(preferences.getStringSet(enrollment + ".used", new HashSet<>()));
        used.add(hash);
        preferences.edit().putString(enrollment + ".hash", hash).putInt(enrollment + ".length", pin.length())
                .putStringSet(enrollment + ".used", used).apply();
    }

    public boolean matches(String pin) {
        String stored = preferences.getString(enrollment + ".hash", null);
        return stored != null && Arrays.equals(Base64.decode(stored, Base64.NO_WRAP), hash(pin, salt()));
    }

    public boolean wasUsed(String pin) {
        return preferences.getStringSet(enrollment + ".used", new HashSet<>()).contains(Base64.encodeToString(hash(pin, salt()), Base64.NO_WRAP));
    }

    public void remove() {
        preferences.edit().remove(enrollment + ".hash").remove(enrollment + ".length").apply();
    }
}
