/*
 * Decides whether a key-attestation extension is sent back, based on an SDK configuration setting
 * and on whether the request carried that extension. start strips the incoming extension and
 * computes the mode. If the mode is not never, it reserves a KS_ATTESTATION_KEY slot in the
 * parameter map. finish later reads whatever value ended up in that slot, falls back to "a", and
 * may add the extension under the same id. The mode field carries state from start to finish, so
 * start must run first on the same instance.
 */
package com.dorrotro.android.client.asm.extensions;

import android.app.Activity;
import android.content.Context;

import com.dorrotro.android.client.extension.ExtensionProcessorDefaults;
import com.dorrotro.android.client.extension.IExtension;
import com.dorrotro.android.client.extension.IExtensionList;
import com.dorrotro.android.client.extension.IExtensionProcessor;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.AppSDKConfig;

import java.util.HashMap;

public class KeyAttestation implements IExtensionProcessor {

    private final Context context;
    /**
     * Written by start and read by finish. It stays never until start runs, so finish on its own
     * adds nothing.
     */
    private    ExtensionMode mode = ExtensionMode.never;

    public KeyAttestation(Context context) {
        this.context = context;
    }

    @Override
    public void start(IExtensionList extensionList, HashMap<ExtProcParamKey, String> paramMap, ActivityProxy activityProxy) {
        IExtension att = extensionList.getExtension("fido.uaf.android.key_attestation");

        boolean extensionPresent = att != null;

        if (extensionPresent) {
            // The incoming extension is removed regardless of mode; only finish can put an
            // extension with this id back.
            extensionList.removeExtension("fido.uaf.android.key_attestation");
        }

        // The configured string must exactly match an ExtensionMode constant name, or valueOf
        // throws IllegalArgumentException.
        ExtensionMode extMode = ExtensionMode.valueOf(AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.sendKSAttestation).getAsString());

        // Examples: config always with the extension present gives requested; always without it
        // gives always; requested without it gives never.
        switch (extMode) {
            case never:
                mode = ExtensionMode.never;
                break;
            case requested:
                if (!extensionPresent)
                    mode = ExtensionMode.never;
                else
                    mode = ExtensionMode.requested;
                break;
            case always:
                if (extensionPresent)
                    mode = ExtensionMode.requested;
                else
                    mode = ExtensionMode.always;
                break;
        }

        if (mode != ExtensionMode.never && paramMap != null) {
            // A null value only reserves the key; finish treats a null or empty value as not
            // generated.
            paramMap.put(ExtProcParamKey.KS_ATTESTATION_KEY, null);
        }
    }

    @Override
    public void finish(IExtensionList extensionList, HashMap<ExtProcParamKey, String> paramMap) {
        if (mode == ExtensionMode.never)
            return;

        String kGen;

        // Without a map no generated value can be read, so the fallback "a" is used directly.
        if (paramMap == null){
            kGen = "a";
        } else {
            kGen = paramMap.get(ExtProcParamKey.KS_ATTESTATION_KEY);
        }

        // if not generated, fall back to the 'a' value
        if (kGen == null || kGen.equals("")){
            kGen = "a";
        }
        // In always mode (config always, request without the extension), the values "p" and "a"
        // are suppressed and any other value is sent. In requested mode every value is added,
        // including the fallback "a".
        if (mode == ExtensionMode.always && (kGen.equals("p") || kGen.equals("a")))
            return;
        extensionList.addExtension("fido.uaf.android.key_attestation", kGen, false);
    }

    @Override
    public void start(IExtensionList extensionList, HashMap hashMap, Activity activity) {
        // Raw-typed overload that hands this processor and its arguments to
        // ExtensionProcessorDefaults.start.
        ExtensionProcessorDefaults.start(this, extensionList, hashMap, activity);
    }
}
