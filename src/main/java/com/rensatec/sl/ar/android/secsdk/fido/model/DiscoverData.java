/*
 * Models the authenticator list returned by device discovery, read by Gson from the key
 * "availableAuthenticators". Callers can test for a biometric class, collect identifiers or check
 * for emptiness, and each of these methods treats a null list like an empty one.
 */
package com.rensatec.sl.ar.android.secsdk.fido.model;

import androidx.annotation.Keep;

import auth.fido.BiometricType2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Contains information about available authenticator for current device.
 *
 */
@Keep
public class DiscoverData {

    private static final String AVAILABLE_AUTHENTICATORS_TAG = "availableAuthenticators";
    /**
     * Together these two sets hold exactly the entries of AaidLists.authenticatorAaids, split into
     * weak and strong, so a change to either place has to be made in both.
     */
    private static final HashSet<String> WEAK_AUTHENTICATOR_AAIDS = new HashSet<>(Arrays.asList(
        "4e4e#40aa", "4e4e#40ab", "4e4e#40ac", "4e4e#40ad", "4e4e#40ae", "4e4e#40af"));
    private static final HashSet<String> STRONG_AUTHENTICATOR_AAIDS = new HashSet<>(Arrays.asList(
        "4e4e#4010", "4e4e#4011", "4e4e#4012", "4e4e#4013", "4e4e#4018", "4e4e#4038",
        "4e4e#4039", "4e4e#403a", "4e4e#40a1"));

    @SerializedName(AVAILABLE_AUTHENTICATORS_TAG)
    public List<DiscoverAuthenticator> availableAuthenticators;

    /**
     * Check if authenticators has an authenticator is this type.
     *
     * @param type of authenticator
     * @return true if it has an authenticator for this type, otherwise false
     */
    public boolean contains(BiometricType2 type) {
        // Returns true as soon as one available authenticator's identifier is in the set chosen
        // for the type; a null list, or any type other than the strong and weak cases, gives
        // false. Example: a list holding "4e4e#40ab" yields true for BIOMETRIC_WEAK and false for
        // BIOMETRIC_STRONG.
        boolean result = false;
        if (availableAuthenticators != null) {
            final HashSet<String> aaids;
            switch (type) {
                case BIOMETRIC_STRONG:
                    aaids = STRONG_AUTHENTICATOR_AAIDS;
                    break;

                case BIOMETRIC_WEAK:
                    aaids = WEAK_AUTHENTICATOR_AAIDS;
                    break;

                default:
                    // Other types get an empty set, so the loop below matches nothing and the
                    // result stays false.
                    aaids = new HashSet<>();
            }
            for (DiscoverAuthenticator authenticator : availableAuthenticators) {
                if (aaids.contains(authenticator.aaid)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public List<String> getAaids() {
        // Builds a new list on each call, so the result is never null and the caller may change
        // it; entries without an identifier are skipped.
        ArrayList<String> authenticatorIds = new ArrayList<>();
        if (availableAuthenticators != null) {
            for (DiscoverAuthenticator authenticator : availableAuthenticators) {
                // Add to authenticator ids
                if (authenticator.aaid != null) {
                    authenticatorIds.add(authenticator.aaid);
                }
            }
        }
        return authenticatorIds;
    }

    public boolean isEmpty() {
        return availableAuthenticators == null || availableAuthenticators.isEmpty();
    }

    /**
     * One discovered authenticator; nothing here assigns its fields, so they hold whatever Gson
     * read and are exposed only through getters.
     */
    @Keep
    public static class DiscoverAuthenticator {

        @SerializedName("aaid")
        private String aaid;

        @SerializedName("name")
        private int name;

        @SerializedName("description")
        private String description;

        @SerializedName("userVerification")
        private int userVerification;

        @SerializedName("keyProtection")
        private int keyProtection;

        public String getAaid() {
            return aaid;
        }

        public String getDescription() {
            return description;
        }

        public int getKeyProtection() {
            return keyProtection;
        }

        public int getName() {
            return name;
        }

        public int getUserVerification() {
            return userVerification;
        }
    }
}
