/*
 * Bridges callers that hold an Activity to the ActivityProxy overload of
 * IExtensionProcessor.start, wrapping the activity or passing null when there is none.
 */
package com.dorrotro.android.client.extension;

import android.app.Activity;

import com.dorrotro.android.client.utils.ActivityProxy;

import java.util.HashMap;

/** The Activity form of IExtensionProcessor.start, handed on to the ActivityProxy form. */
public final class ExtensionProcessorDefaults {
    private ExtensionProcessorDefaults() {
    }

    /**
     * The raw HashMap is cast unchecked, so keys or values of other types only surface when the
     * processor reads them.
     */
    @SuppressWarnings("unchecked")
    public static void start(IExtensionProcessor processor, IExtensionList extensionList, HashMap params, Activity activity) {
        processor.start(extensionList, (HashMap<IExtensionProcessor.ExtProcParamKey, String>) params,
                activity != null ? ActivityProxy.createFromActivity(activity) : null);
    }

    /**
     * Typed form of start for callers with a generic map; it adds nothing but the parameter type.
     */
    public static void startWithActivity(IExtensionProcessor processor, IExtensionList extensionList, HashMap<IExtensionProcessor.ExtProcParamKey, String> params, Activity activity) {
        start(processor, extensionList, params, activity);
    }
}
