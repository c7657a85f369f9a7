/*
 * Requests a SafetyNet attestation bound to the operation's parameters and adds the returned token
 * as the "fido.uaf.safetynet" entry. start() checks the configured mode, builds a nonce from a
 * hash of the parameters and calls the attestation API with this object as both success and
 * failure listener. Each callback stores a result and releases a semaphore; finish() waits up to
 * five seconds for it unless start() already set a fallback result, then writes whatever result it
 * holds. The pending flag links the two calls, so start() must come first on the same instance.
 */
package com.dorrotro.android.client.extension;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import app.safetynet.AttestationResponse;
import app.safetynet.SafetyNet;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class SafetyNetHelper implements IExtensionProcessor,
        OnSuccessListener<AttestationResponse>, OnFailureListener {

    private static final String TAG = SafetyNetHelper.class.getSimpleName();

    private final Context context;
    /**
     * Fair and starting at zero permits; only the attestation callbacks release it.
     */
    private final Semaphore attestationSemaphore = new Semaphore(0, true);
    /**
     * Null means an attestation call is still outstanding; each early failure path in start()
     * fills in a fallback value so finish() writes at once without waiting.
     */
    private String attestationResult = null;
    private boolean pending;

    public SafetyNetHelper(Context context) {
        this.context = context;
        this.pending = false;
    }

    @Override
    public void finish(IExtensionList extensionList, HashMap<ExtProcParamKey, String> params) {
        // Skipped entirely when start() returned before marking the operation pending.
        if (!pending)
            return;

        if (attestationResult == null) {
            try {
                // On a five-second timeout or an interruption the result becomes the same fallback
                // value used by the other failure paths, so an entry is still added.
                if(!attestationSemaphore.tryAcquire(5000, TimeUnit.MILLISECONDS)) {
                    Logger.e(TAG, "Failed to acquire semaphore");
                    attestationResult = "a";
                }
            } catch (InterruptedException e) {
                Logger.e(TAG, "SafetyNet attestation process was interrupted.", e);
                attestationResult = "a";
            }
        }
        extensionList.addExtension("fido.uaf.safetynet", attestationResult, false);
        pending = false;
    }

    @Override
    public void start(IExtensionList extensionList, HashMap<ExtProcParamKey, String> params, Activity caller) {
        ExtensionProcessorDefaults.startWithActivity((IExtensionProcessor)this, extensionList, params, caller);
    }

    @Override
    public void start(IExtensionList extensionList, HashMap<ExtProcParamKey,
            String> params, ActivityProxy caller) {
        boolean draft = extensionList.getExtension("fido.uaf.safetynet") != null;
        ExtensionMode extMode = ExtensionConfigHelper.getConfigExtensionMode(context,
                AppSDKConfig.Key.sendSafetyNet.name(), params.get(ExtProcParamKey.EXT_OP_TYPE));
        // always and permitted both proceed with no further check; requested needs the caller's
        // own entry; never and any other mode return without touching the list, so under never a
        // caller's entry stays in it.
        switch (extMode) {
            case always:
                break;
            case requested:
                if (!draft)
                    return;
                break;
            case permitted:
                break;
            case never:
                if (draft)
                    Logger.i(TAG, "SafetyNet extension processing disabled");
                return;
            default:
                return;
        }

        pending = true;
        attestationResult = null;
        // The caller's entry only signals the request; it is removed here and replaced in
        // finish().
        if (draft)
            extensionList.removeExtension("fido.uaf.safetynet");
        int resultCode = GoogleApiAvailability.getInstance().
                isGooglePlayServicesAvailable(context);
        switch (resultCode) {
            case ConnectionResult.SUCCESS:
                JsonElement apiKey = AppSDKConfig.getInstance(context).get
                        (AppSDKConfig.Key.googleApiKey);
                // A JSON null key means the config has no googleApiKey; the fallback is set and no
                // attestation is requested.
                if (apiKey.isJsonNull()) {
                    attestationResult = "a";
                    Logger.e(TAG, "Google API key is not provided, API key should be added in" +
                            " mfac_config.json with googleApiKey field name.");
                    return;
                }

                String fcParams = params.get(ExtProcParamKey.FC_PARAMS_KEY);
                if (fcParams == null) {
                    attestationResult = "a";
                    Logger.e(TAG, "FC_PARAMS_KEY is not set");
                    return;
                }

                byte[] nonce = null;
                try {
                    // Nonce example: fcParams is hashed with the SHA256 digest into 32 bytes,
                    // encoded as URL-safe Base64 without padding or line breaks into 43
                    // characters, and wrapped as {"hashAlg":"S256","fcHash":"<43 chars>"}, whose
                    // UTF-8 bytes form the nonce.
                    byte[] digest = MessageDigest.getInstance("SHA256")
                            .digest(fcParams.getBytes(Charsets.utf8Charset));
                    byte[] fcHash = Base64.encode(digest, Base64.NO_PADDING |
                            Base64.URL_SAFE | Base64.NO_WRAP);
                    JsonObject json = new JsonObject();
                    json.addProperty("hashAlg", "S256");
                    json.addProperty("fcHash", new String(fcHash, Charsets.utf8Charset));
                    String nonceStr = json.toString();
                    nonce = nonceStr.getBytes(Charsets.utf8Charset);
                } catch (NoSuchAlgorithmException e) {
                    Logger.e(TAG, "Failed to calculate nonce", e);
                }
                if (nonce != null) {
                    // Returns at once; the result arrives later through onSuccess or onFailure on
                    // this object.
                    SafetyNet.getClient(context)
                            .attest(nonce, apiKey.getAsString())
                            .addOnSuccessListener(this)
                            .addOnFailureListener(this);
                } else {
                    Logger.e(TAG, "Failed to create nonce");
                    attestationResult = "a";
                }
                break;
            // These codes mean Play services are missing, need an update, are disabled, are
            // invalid or lack the API, and they get the separate value "p" rather than the general
            // fallback.
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
            case ConnectionResult.API_UNAVAILABLE:
                Logger.w(TAG, "Google play services is not available");
                attestationResult = "p";
                break;
            default:
                Logger.w(TAG, "Google play services connection error: "+resultCode);
                attestationResult = "a";
                break;
        }
    }

    @Override
    public void onFailure(Exception e) {
        Logger.e(TAG, "Failed to get attestation result.", e);
        // Stored before the release so the waiting finish() reads this value.
        attestationResult = "a";
        attestationSemaphore.release();
    }

    @Override
    public void onSuccess(AttestationResponse attestationResponse) {
        // The JWS token from the response becomes the entry's value.
        attestationResult = attestationResponse.getJws();
        attestationSemaphore.release();
    }
}
