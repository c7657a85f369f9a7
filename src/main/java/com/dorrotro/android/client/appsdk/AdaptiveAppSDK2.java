/*
 * Builds the list of protocols advertised in an outgoing request, using the configured
 * ProtocolType, whether an inherited proxy (mProxy) already exists, and which modules are present
 * at runtime. When a proxy exists, the parent fills the list first, and the other protocol is
 * added only if BOTH is configured. Without a proxy, the list is reset to empty and filled from
 * the configured type. FIDO2 is added only when the helper reports its module and the OS is API 24
 * or later; UAF is added only when its proxy class can be loaded.
 */
package com.dorrotro.android.client.appsdk;

import android.content.Context;
import android.os.Build;

import com.dorrotro.android.client.appsdk.common.Fido2Helper;
import com.dorrotro.android.client.appsdk.jsonapi.Message;
import com.dorrotro.android.client.appsdk.jsonapi.Protocol;
import com.dorrotro.android.client.utils.Logger;

import java.util.ArrayList;

public class AdaptiveAppSDK2 extends AppSDK2 {

    private final ProtocolType protocolType;
    /**
     * Used as the log tag, so the messages carry this class's simple name.
     */
    private final String logTag = AdaptiveAppSDK2.class.getSimpleName();

    public AdaptiveAppSDK2(Context context, ProtocolType protocolType) {
        super(context);
        this.protocolType = protocolType;
    }

    private void addFido2Protocol(Message msg) {
        if(Fido2Helper.isFido2ModuleAvailable(mAppContext) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            msg.sdk.protocols.add(new Protocol(ProtocolType.FIDO2, "1.0"));
        }
    }

    private void addUafProtocol(Message msg) {

        try {
            //make sure that appsdk_uaf dependency exists
            Class.forName("com.dorrotro.android.client.appsdk.uaf.UafAppSDKProxy");
            msg.sdk.protocols.add(new Protocol(ProtocolType.UAF, "1.0"));
        } catch (ClassNotFoundException ex) {
            Logger.i(logTag, "appsdk_uaf dependency not found", ex);
        }
    }

    @Override
    protected void getProtocols(Message requestMsg, RPData rpData) {
        requestMsg.oobData = rpData.OOBData;
        ProtocolType protocolTypeToUse = protocolType;
        if (mProxy != null) {
            super.getProtocols(requestMsg, rpData);
            if (!protocolType.equals(ProtocolType.BOTH)) {
                return;
            }
            // The protocol the proxy already covers is skipped. For example, a UAF proxy with BOTH
            // configured adds only FIDO2, and a proxy of any other type adds UAF.
            protocolTypeToUse = (mProxy.getProtocolType().equals(ProtocolType.UAF)) ?
                    ProtocolType.FIDO2 : ProtocolType.UAF;
        }
        else {
            // The parent is not called on this path, so the list starts empty before the switch
            // adds to it.
            requestMsg.sdk.protocols = new ArrayList<Protocol>();

        }

        switch (protocolTypeToUse) {
            case BOTH:
                // BOTH falls through, so UAF is tried first and then FIDO2, and each is still
                // subject to its own availability check.
                addUafProtocol(requestMsg);
                // fall through
            case FIDO2:
                addFido2Protocol(requestMsg);
                break;
            case UAF:
                addUafProtocol(requestMsg);
                break;
            default:
                break;
        }
    }
}
