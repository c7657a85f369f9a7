/*
 * Sends a GetInfo request to one ASM module through AuthenticatorManager and turns the
 * Authenticators member of the reply into a list of authenticator records.
 */
package com.dorrotro.android.uaf.framework.service;

import com.dorrotro.android.client.asm.api.uaf.json.ASMRequest;
import com.dorrotro.android.client.asm.api.uaf.json.ASMResponse;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.utils.JsonObjectAdapter;
import com.dorrotro.android.client.utils.Logger;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Asks an ASM module for the authenticators it holds (GetInfo). */
class AuthnrInfoMgnr {
    List<AuthenticatorInfo> getAuthenticatorsInfo(String module) {
        ASMRequest request = new ASMRequest();
        // No authenticator index or version is set, unlike the requests that Authenticator sends.
        request.requestType = ASMRequest.RequestType.GetInfo;
        try {
            ASMResponse response = AuthenticatorManager.executeAsmRequest(request, module);
            return JsonObjectAdapter.GsonBuilder().create().fromJson(response.responseData.get("Authenticators"),
                    new TypeToken<List<AuthenticatorInfo>>() {}.getType());
        } catch (RuntimeException e) {
            Logger.e("AuthnrInfoMgnr", "GetInfo failed for " + module, e);
            return null;
        }
    }
}
