/*
 * Gson data object describing one authenticator's capabilities for GetInfo. The list fields start
 * empty rather than null, so they serialize as [] when nothing has been added.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

import com.google.gson.annotations.Expose;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** What the ASM reports about one authenticator (GetInfo). */
public class AuthenticatorInfo {
    @Expose
    public short authenticatorIndex;
    @Expose
    public List<Version> asmVersions = new ArrayList<>();
    @Expose
    public boolean isUserEnrolled;
    @Expose
    public boolean hasSettings;
    @Expose
    public String aaid;
    @Expose
    public String assertionScheme;
    @Expose
    public short authenticationAlgorithm;
    @Expose
    public List<Short> attestationTypes = new ArrayList<>();
    @Expose
    public long userVerification;
    @Expose
    public short keyProtection;
    @Expose
    public short matcherProtection;
    @Expose
    public long attachmentHint;
    @Expose
    public boolean isSecondFactorOnly;
    @Expose
    public boolean isRoamingAuthenticator;
    @Expose
    public List<String> supportedExtensionIDs = new ArrayList<>();
    @Expose
    public short tcDisplay;
    @Expose
    public String tcDisplayContentType;
    @Expose
    public List<DisplayPNGCharacteristicsDescriptor> tcDisplayPNGCharacteristics = new ArrayList<>();
    @Expose
    public String title;
    @Expose
    public String description;
    @Expose
    public String icon;

    @Override
    public String toString() {
        // Uses a plain Gson, so every field is written whether or not it carries @Expose, and null
        // strings are left out.
        return new Gson().toJson(this);
    }
}
