/*
 * Contract for a key-value store with typed getters and setters, each taking an isSecure flag per
 * call, plus remove, clear and keys. PreferencesDefaults offers static forwarders for Java callers
 * that pass an int mask and a marker object. When the mask has the 4 bit set, isSecure is replaced
 * by false; otherwise the caller's flag is kept. Each forwarder throws
 * UnsupportedOperationException for a non-null marker before touching the store.
 */
package storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

/**
 * Contract which defines a system key-value pair store
 */
public interface Preferences {
    /**
     * Getters return boxed types, so an implementation's result can be null as far as this
     * contract allows. Unboxing that into a primitive would throw.
     */
    String getString(@NonNull String key, @Nullable String defValue, boolean isSecure);

    Integer getInt(@NonNull String key, int defValue, boolean isSecure);

    Float getFloat(@NonNull String key, float defValue, boolean isSecure);

    Long getLong(@NonNull String key, long defValue, boolean isSecure);

    Boolean getBoolean(@NonNull String key, boolean defValue, boolean isSecure);

    void setString(@NonNull String key, @Nullable String value, boolean isSecure);

    void setInt(@NonNull String key, int value, boolean isSecure);

    void setFloat(@NonNull String key, float value, boolean isSecure);

    void setLong(@NonNull String key, long value, boolean isSecure);

    void setBoolean(@NonNull String key, boolean value, boolean isSecure);

    void remove(String key);

    void clear();

    /**
     * keys is declared non-null, so an empty store should yield an empty set.
     */
    @NonNull
    Set<String> keys();

    /**
     * Default parameters resolution compatible with Java.
     * Bit 4 of the mask makes "isSecure" default to false.
     */
    final class PreferencesDefaults {
        /**
         * Forwards to pref.getBoolean with the same key and default, and only isSecure can change.
         * With isSecure true, a mask of 4 reads with false, while a mask of 3 keeps true.
         */
        public static Boolean getBoolean(
                Preferences pref,
                @NonNull String key,
                boolean defValue,
                boolean isSecure,
                int mask,
                Object marker) {
            // The marker must be null. Any other object aborts the call with
            // UnsupportedOperationException, and the store is never read.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBoolean");
            }
            // Only the 4 bit is tested and other bits are ignored. Masks 5 and 12 both force
            // false, while masks 2 and 0 keep the caller's flag.
            return pref.getBoolean(key, defValue, (mask & 4) != 0 ? false : isSecure);
        }

        public static Float getFloat(
                Preferences pref,
                @NonNull String key,
                float defValue,
                boolean isSecure,
                int mask,
                Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFloat");
            }
            // Same mask rule as getBoolean: the 4 bit forces a non-secure read of the float.
            return pref.getFloat(key, defValue, (mask & 4) != 0 ? false : isSecure);
        }

        public static Integer getInt(
                Preferences pref,
                @NonNull String key,
                int defValue,
                boolean isSecure,
                int mask,
                Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getInt");
            }
            // Same mask rule: the 4 bit forces a non-secure read of the int.
            return pref.getInt(key, defValue, (mask & 4) != 0 ? false : isSecure);
        }

        public static Long getLong(
                Preferences pref,
                @NonNull String key,
                long defValue,
                boolean isSecure,
                int mask,
                Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLong");
            }
            // Same mask rule: the 4 bit forces a non-secure read of the long.
            return pref.getLong(key, defValue, (mask & 4) != 0 ? false : isSecure);
        }

        public static String getString(
                Preferences pref,
                @NonNull String key,
                @Nullable String defValue,
                boolean isSecure,
                int mask,
                Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getString");
            }
            // Same mask rule: the 4 bit forces a non-secure read. A null defValue is passed
            // through unchanged.
            return pref.getString(key, defValue, (mask & 4) != 0 ? false : isSecure);
        }

        /**
         * In setters the parameter named defValue is the value actually written, passed straight
         * to pref.setFloat.
         */
        public static void setFloat(
                Preferences pref,
                @NonNull String key,
                float defValue,
                boolean isSecure,
                int mask,
                Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: set");
            }
            // With the 4 bit set in the mask, the float is stored with isSecure false whatever the
            // caller passed.
            pref.setFloat(key, defValue, (mask & 4) != 0 ? false : isSecure);
        }

        public static void setInt(
                Preferences pref,
                @NonNull String key,
                int defValue,
                boolean isSecure,
                int mask,
                Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: set");
            }
            // Same rule for ints: the 4 bit forces a non-secure write of the given value.
            pref.setInt(key, defValue, (mask & 4) != 0 ? false : isSecure);
        }

        public static void setLong(
                Preferences pref,
                @NonNull String key,
                long defValue,
                boolean isSecure,
                int mask,
                Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: set");
            }
            // Same rule for longs: the 4 bit forces a non-secure write of the given value.
            pref.setLong(key, defValue, (mask & 4) != 0 ? false : isSecure);
        }

        public static void setString(
                Preferences pref,
                @NonNull String key,
                @Nullable String defValue,
                boolean isSecure,
                int mask,
                Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: set");
            }
            // Same rule for strings. The value, which may be null, is passed through unchanged.
            pref.setString(key, defValue, (mask & 4) != 0 ? false : isSecure);
        }

        public static void setBoolean(
                Preferences pref,
                @NonNull String key,
                boolean defValue,
                boolean isSecure,
                int mask,
                Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: set");
            }
            // Same rule for booleans: the 4 bit forces a non-secure write of the given value.
            pref.setBoolean(key, defValue, (mask & 4) != 0 ? false : isSecure);
        }
    }
}
