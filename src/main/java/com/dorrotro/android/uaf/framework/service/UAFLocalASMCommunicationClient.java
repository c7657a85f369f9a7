/*
 * Runs ASM requests synchronously in this process. The module list holds only this app's package.
 * sendRequest hands the request to an ASM instance from AsmFactory and delivers its result to the
 * callback before returning.
 */
package com.dorrotro.android.uaf.framework.service;

import android.content.Context;

import com.dorrotro.android.client.asm.core.uaf.AsmFactory;
import com.dorrotro.android.client.commlib.ICommunicationClient;
import com.dorrotro.android.client.commlib.ICommunicationClientResponse;
import com.dorrotro.android.client.mfac.ASMCommunicationClientRequest;
import com.garletra.android.framework.service.Mfac;

/** The ASM of this app, called in process: one module, the app's own package. */
class UAFLocalASMCommunicationClient implements ICommunicationClient {
    @Override
    public String[] getServiceModuleList(String serviceName) {
        return new String[]{Mfac.Instance().getContext().getPackageName()};
    }

    @Override
    public long sendRequest(String serviceModuleName, String serviceName, Object request, ICommunicationClientResponse response) {
        // The request must be an ASMCommunicationClientRequest; anything else throws
        // ClassCastException.
        ASMCommunicationClientRequest asmRequest = (ASMCommunicationClientRequest) request;
        Context context = Mfac.Instance().getContext();
        // The result is delivered before sendRequest returns, so nothing is left for
        // waitForResponse to wait on.
        response.onResponse(null, AsmFactory.createAsmInstance(context).process(asmRequest.sRequest, asmRequest.activityProxy, null));
        // Every call returns ID 0, since no request stays pending.
        return 0;
    }

    @Override
    public void postRequest(String serviceModuleName, String serviceName, Object request) {
    }

    @Override
    public void removeRequest(long requestId) {
    }

    @Override
    public void waitForResponse(long requestId) {
    }
}
