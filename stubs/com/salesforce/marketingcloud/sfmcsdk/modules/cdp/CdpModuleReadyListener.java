// Stand-in for the Salesforce Marketing Cloud SDK (not served): only the members the app calls.
package com.salesforce.marketingcloud.sfmcsdk.modules.cdp;

public interface CdpModuleReadyListener {
    void ready(CdpModuleInterface module);
}
