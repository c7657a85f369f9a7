/*
 * Pairs the GetInfo record of one authenticator with the ASM module that reported it, and turns
 * each operation into an ASM request. send fills in the request type, the authenticator index and
 * the first ASM version, then hands the request to AuthenticatorManager for that module. The
 * registration queries parse a fresh GetRegistrations reply on each call. The UI methods serve the
 * chooser from the same record plus an enabled flag held only in memory.
 */
package com.dorrotro.android.uaf.framework.service;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.dorrotro.android.client.asm.api.uaf.json.ASMRequest;
import com.dorrotro.android.client.asm.api.uaf.json.ASMResponse;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.asm.api.uaf.json.GetRegistrationsOut;
import com.dorrotro.android.client.utils.JsonObjectAdapter;
import com.garletra.android.framework.service.IAuthenticatorUIAdapter;
import com.garletra.android.framework.service.Mfac;

import java.util.ArrayList;
import java.util.List;

/** One authenticator of one ASM module, and the ASM requests that go to it. */
public class Authenticator implements IAuthenticatorUIAdapter {
    public final String aaid;
    private final AuthenticatorInfo info;
    private final String module;
    /**
     * Starts empty and never becomes null, because setKeyIDs replaces null with a new list.
     */
    private List<String> keyIDs = new ArrayList<>();
    private boolean enabled = true;

    /**
     * info must not be null, since its aaid is read here.
     */
    public Authenticator(AuthenticatorInfo info, String id, String module) {
        this.info = info;
        this.module = module;
        this.aaid = info.aaid;
    }

    public AuthenticatorInfo getAuthnrInfo() {
        return info;
    }

    public short getAttestationType() {
        // Takes the first listed attestation type. An empty list throws IndexOutOfBoundsException.
        return info.attestationTypes.get(0);
    }

    public List<String> getKeyIDs() {
        return keyIDs;
    }

    public void setKeyIDs(List<String> keyIDs) {
        this.keyIDs = keyIDs != null ? keyIDs : new ArrayList<>();
    }

    /**
     * Overwrites the type, index and version on the caller's request object, so reusing that
     * object for another call carries the new values.
     */
    private ASMResponse send(ASMRequest.RequestType type, ASMRequest request) {
        request.requestType = type;
        request.authenticatorIndex = info.authenticatorIndex;
        // With no ASM versions the version field is set to null rather than failing.
        request.asmVersion = info.asmVersions.isEmpty() ? null : info.asmVersions.get(0);
        return AuthenticatorManager.executeAsmRequest(request, module);
    }

    public ASMResponse register(ASMRequest request) {
        return send(ASMRequest.RequestType.Register, request);
    }

    public ASMResponse authenticate(ASMRequest request) {
        return send(ASMRequest.RequestType.Authenticate, request);
    }

    public ASMResponse deregister(ASMRequest request) {
        return send(ASMRequest.RequestType.Deregister, request);
    }

    public GetRegistrationsOut getRegistrations() {
        ASMResponse response = send(ASMRequest.RequestType.GetRegistrations, new ASMRequest());
        // responseData is a JSON object (AuthnrInfoMgnr reads its members), so Gson maps it
        // directly onto the registrations type.
        return JsonObjectAdapter.GsonBuilder().create().fromJson(response.responseData, GetRegistrationsOut.class);
    }

    public boolean isRegistered(String appID) {
        for (GetRegistrationsOut.AppRegistration reg : getRegistrations().appRegs) {
            // Each call sends a new GetRegistrations request to the ASM; nothing is cached. An app
            // entry with an empty key list counts as not registered.
            if (reg.appID.equals(appID) && !reg.keyIDs.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Drawable getIcon() {
        // Needs a data URI containing a comma. Without one, as with a missing icon, there is no
        // drawable.
        if (info.icon == null || !info.icon.contains(",")) {
            return null;
        }
        byte[] png = Base64.decode(info.icon.substring(info.icon.indexOf(',') + 1), Base64.DEFAULT);
        // Decodes the base64 after the first comma into a bitmap and uses the Mfac context's
        // resources, so that context must already be set.
        return new BitmapDrawable(Mfac.Instance().getContext().getResources(), BitmapFactory.decodeByteArray(png, 0, png.length));
    }

    @Override
    public String getId() {
        return aaid;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void openSettings(String s) {
        // Sends an OpenSettings request to this authenticator's index and module. The reply is not
        // read.
        send(ASMRequest.RequestType.OpenSettings, new ASMRequest());
    }

    @Override
    public GetUIOut getUI() {
        // Copies the icon data URI, title, description and settings flag from the GetInfo record,
        // so the UI shows what the ASM reported.
        GetUIOut out = new GetUIOut();
        out.Icon = info.icon;
        out.Title = info.title;
        out.Text = info.description;
        out.hasSettings = info.hasSettings;
        return out;
    }

    @Override
    public boolean isTokenRegistered() {
        for (GetRegistrationsOut.AppRegistration reg : getRegistrations().appRegs) {
            // Unlike isRegistered, a non-empty key list for any app counts.
            if (!reg.keyIDs.isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
