/*
 * Reads an extension's mode for one process point from the app SDK config. It falls back to a
 * default when the entry is absent or unusable.
 */
package com.dorrotro.android.client.extension;

import android.content.Context;

import com.google.gson.JsonElement;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Logger;

public class ExtensionConfigHelper {

    public static IExtensionProcessor.ExtensionMode getConfigExtensionMode(Context context, String extensionName, String processPoint) {

        IExtensionProcessor.ExtensionMode extMode = null;
        JsonElement element = AppSDKConfig.getInstance(context).get(extensionName);
        try {
            if (element != null) {
                // An object maps process points to mode names. A plain value applies only to the
                // protocol point, and every other point gets never.
                if (element.isJsonObject()) {
                    JsonElement jsonElem = element.getAsJsonObject().get(processPoint);
                    extMode = IExtensionProcessor.ExtensionMode.valueOf(jsonElem.getAsString());
                } else {
                    if (processPoint.equals("protocol"))
                        extMode = IExtensionProcessor.ExtensionMode.valueOf(element.getAsString());
                    else
                        extMode = IExtensionProcessor.ExtensionMode.never;
                }
            }
        } catch (IllegalArgumentException | NullPointerException ex) {
            // A missing key gives a null element, so getAsString throws NullPointerException. An
            // unknown mode name makes valueOf throw IllegalArgumentException. Both cases fall
            // through to the defaults.
            Logger.w("ExtensionConfigHelper", "Not valid configuration value for " + extensionName + ", default values will be used");
            extMode = null;
        }

        // The default is never for init and requested for any other point; for example, no config
        // entry with point protocol gives requested.
        if (extMode == null) {
            if (processPoint.equals("init"))
                extMode = IExtensionProcessor.ExtensionMode.never;
            else
                extMode = IExtensionProcessor.ExtensionMode.requested;
        }

        return extMode;
    }

}
