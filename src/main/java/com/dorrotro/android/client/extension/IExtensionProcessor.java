/*
 * Defines the processor contract together with the enums its callers pass: the keys of the shared
 * parameter map, the stage of the operation, and how often an extension is to be used.
 */
package com.dorrotro.android.client.extension;

import android.app.Activity;

import com.dorrotro.android.client.utils.ActivityProxy;

import java.util.HashMap;

/**
 * A processor that adds, reads or removes extensions: start runs before an operation, finish on
 * its response. The parameter map carries data between the two and from the protocol layer.
 */
public interface IExtensionProcessor {
    enum ExtProcParamKey {
        FACET_ID_KEY, FC_PARAMS_KEY, PACKAGE_NAME_KEY, EXT_OP_TYPE, KS_ATTESTATION_KEY
    }

    enum ExtensionOpType {
        init, protocol, finish
    }

    enum ExtensionMode {
        never, requested, always, permitted
    }

    void start(IExtensionList extensionList, HashMap<ExtProcParamKey, String> params, ActivityProxy activityProxy);

    /**
     * Activity overload of start; ExtensionProcessorDefaults maps it onto the ActivityProxy
     * overload.
     */
    void start(IExtensionList extensionList, HashMap<ExtProcParamKey, String> params, Activity activity);

    void finish(IExtensionList extensionList, HashMap<ExtProcParamKey, String> params);
}
