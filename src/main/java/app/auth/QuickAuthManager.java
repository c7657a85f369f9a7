/*
 * Stores and deletes per-user quick-auth strings in the "QuickAuths" preference file, keyed by an
 * app key, the user id and an authenticator label. storeQuickAuthData and getQuickAuthData key by
 * the signature data's default label. handleDeleteEvent keys by the label of a mode derived from
 * the registration extensions, or by both modes at once. When no key can be built, reads return
 * null and writes are skipped.
 */
package app.auth;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.rensatec.sl.ar.android.secsdk.fido.model.AaidLists;
import com.rensatec.sl.ar.android.secsdk.fido.model.AuthenticationMode;
import com.rensatec.sl.ar.android.secsdk.fido.model.DeleteScope;
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoSignatureData;

import java.util.Arrays;
import java.util.Locale;

import app.error4.ClientException;
import app.keys.KeyProvider;

public class QuickAuthManager {

    private final String TAG = QuickAuthManager.class.getSimpleName();

    private final KeyProvider keyProvider;
    private final PreferenceStorage storage;

    public QuickAuthManager(Context context, KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
        storage = new PreferenceStorage("QuickAuths", context);
    }

    /**
     * Base64-decodes the extensions, splits them on commas and takes the second field, with quotes
     * removed, as the aaid: a decoded `"v1","ABCD#0001"` gives ABCD#0001. The authenticator list
     * is checked before the legacy list. Malformed input or an unlisted aaid yields null.
     */
    private AuthenticationMode parseAuthType(String registrationExtensions) {
        try {
            String extensions = new String(Base64.decode(registrationExtensions, Base64.NO_WRAP));
            String aaid = extensions.split(",")[1].replace("\"", "");
            AaidLists aaidLists = new AaidLists();
            if (Arrays.asList(aaidLists.authenticatorAaids).contains(aaid)) {
                return AuthenticationMode.BIOMETRICS;
            } else if (Arrays.asList(aaidLists.legacyAaids).contains(aaid)) {
                return AuthenticationMode.TRANSPARENT;
            }
        } catch (Exception ex) {
            /* Fail silently */
        }

        return null;
    }

    /**
     * Joins the platform key, user id and label with dots and lowercases the result with the
     * default locale, so AB, Joe and Bio give "ab.joe.bio". Any null part, or a ClientException
     * from the key provider, gives null.
     */
    private String buildKey(FidoSignatureData fidoSignatureData, AuthenticationMode authenticationMode) {
        try {
            String platformKey = KeyEncoder.encode(keyProvider.getAppKeyHash());
            String user = fidoSignatureData.getUserId();
            String authType = authenticationMode == null ?
                    fidoSignatureData.getDefaultLabel() : authenticationMode.getLabel();

            if (platformKey == null || user == null || authType == null) {
                return null;
            }

            return (platformKey + "." + user + "." + authType).toLowerCase(Locale.getDefault());
        } catch (ClientException ex) {
            Log.e(TAG, "Failed obtaining the quick-auth key");
            return null;
        }
    }

    public void handleDeleteEvent(FidoSignatureData fidoSignatureData, DeleteScope deleteScope,
                                  String registrationExtensions) {
        // A delete matches a stored entry only when the mode's label and the default label
        // lowercase to the same text. DELETE_ONE with null or unrecognised extensions removes
        // nothing, and the two other scopes remove the keys for both modes.
        switch (deleteScope) {
            case DELETE_ONE:
                if (registrationExtensions != null) {
                    AuthenticationMode authenticationMode = parseAuthType(registrationExtensions);
                    if (authenticationMode != null) {
                        Log.d(TAG, "Deleting quick-auth data type " + authenticationMode);
                        storage.remove(buildKey(fidoSignatureData, authenticationMode));
                    }
                }
                break;

            case DELETE_ALL:
            case DELETE_ALL_IN_A_DEVICE:
                Log.d(TAG, "Deleting quick-auth data for user");
                storage.remove(buildKey(fidoSignatureData, AuthenticationMode.BIOMETRICS));
                storage.remove(buildKey(fidoSignatureData, AuthenticationMode.TRANSPARENT));
                break;
        }
    }

    public String getQuickAuthData(FidoSignatureData fidoSignatureData) {
        String key = buildKey(fidoSignatureData, null);
        return key != null ? storage.getString(key, null) : null;
    }

    public void storeQuickAuthData(FidoSignatureData fidoSignatureData, String value) {
        String key = buildKey(fidoSignatureData, null);
        if (key != null) {
            storage.putString(key, value);
        }
    }
}
