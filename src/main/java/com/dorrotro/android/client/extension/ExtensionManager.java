/*
 * Fans the extension lifecycle out to a fixed list of processors. Each of start and finish calls
 * every processor in list order, passing the same extension list and params map. Also declares the
 * extension id strings used across processors.
 */
package com.dorrotro.android.client.extension;

import com.dorrotro.android.client.utils.ActivityProxy;

import java.util.HashMap;
import java.util.List;

public class ExtensionManager {

    public final static String LOCATION_SIGNAL_EXT_ID = "dorrotro.uaf.location";
    public final static String SHOW_TRANSACTION_EXT_ID = "dorrotro.showTransaction";
    public final static String MANAGE_EXT_ID = "dorrotro.manageAuthenticator";
    public final static String PROMPT_EXT_ID = "dorrotro.prompt";
    public final static String WIFI_SSID_EXT_ID = "dorrotro.wifi.ssid";
    public final static String BIOMETRIC_OPTIONS_EXT_ID = "dorrotro.auth.biometric_options";
    public final static String FILTER_CHAIN_EXT_ID = "dorrotro.AuthenticatorFilterChain";
    public final static String FILTER_CHAIN_FIDO2_EXT_ID = "dorrotro.webauthnAuthenticatorFilter";
    public final static String OOB_DOMAIN_EXT_ID = "dorrotro.oobdomain";
    public final static String EXCEPTION_EXT_ID = "dorrotro.exception";
    
    /**
     * Held by reference, so changes to the list passed in are seen by later calls.
     */
    List<IExtensionProcessor> processors;

    public ExtensionManager(List<IExtensionProcessor> processors) {
        // Only null is rejected. An empty list is accepted and makes start and finish do nothing.
        if(processors == null)
            throw new RuntimeException("Empty extension processor list.");

        this.processors = processors;
    }

    public void finish(IExtensionList lst, HashMap<IExtensionProcessor.ExtProcParamKey, String> params) {
        for(IExtensionProcessor ep: processors) {
            ep.finish(lst, params);
        }
    }

    public void start(IExtensionList lst, HashMap<IExtensionProcessor.ExtProcParamKey, String> params, ActivityProxy fragment) {
        for(IExtensionProcessor ep: processors) {
            ep.start(lst, params, fragment);
        }
    }
}
