/*
 * Runs the ASM side of UAF registration, authentication, deregistration, registration listing and
 * info queries for one authenticator, between the calling app, a matcher that verifies the user,
 * an authenticator kernel reached through AKProcessor, and a local registration database.
 * initialize must run first: it loads the matcher and kernel, reads the AK info, opens the
 * database and builds the extension manager, and every other method reads that state. A typical
 * request flows from validation through extension start, user verification or enrollment by the
 * matcher (or deferral to the AK), an AK command, and database updates, into an ASMResponse
 * holding JSON. The public request methods are synchronized, and database and AK work also runs
 * under a one-permit semaphore. Each public request method first overwrites the shared callerId,
 * which the helper methods then read.
 */
package com.dorrotro.android.client.asm.core.uaf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.garletra.android.framework.tm.core.prov.CryptoModule;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorrotro.android.client.asm.api.AsmException;
import com.dorrotro.android.client.asm.api.UserVerification;
import com.dorrotro.android.client.asm.api.uaf.json.ASMResponse;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticateIn;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticateOut;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.asm.api.uaf.json.DeregisterIn;
import com.dorrotro.android.client.asm.api.uaf.json.DisplayPNGCharacteristicsDescriptor;
import com.dorrotro.android.client.asm.api.uaf.json.Extension;
import com.dorrotro.android.client.asm.api.uaf.json.GetRegistrationsOut;
import com.dorrotro.android.client.asm.api.uaf.json.RegisterIn;
import com.dorrotro.android.client.asm.api.uaf.json.RegisterOut;
import com.dorrotro.android.client.asm.api.uaf.json.Version;
import com.dorrotro.android.client.asm.authenticator.KsUafAuthenticatorKernel;
import com.dorrotro.android.client.asm.core.GetInfoParams;
import com.dorrotro.android.client.asm.core.MatcherParamsHelper;
import com.dorrotro.android.client.asm.core.shared.DescriptorLoader;
import com.dorrotro.android.client.asm.extensions.KeyAttestation;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorKernel;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;
import com.dorrotro.android.client.asm.sdk.UVTMatcherOutParams;
import com.dorrotro.android.client.extension.ExtensionManager;
import com.dorrotro.android.client.extension.IExtensionProcessor;
import com.dorrotro.android.client.metrics.Tabulator;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.AppUtils;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.JsonObjectAdapter;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.client.utils.TransactionUIFactory;
import com.dorrotro.android.client.utils.UserSelectionUIFactory;
import com.dorrotro.android.uaf.asmcore.AKProcessor;
import com.dorrotro.android.uaf.asmcore.AuthenticatorDatabase;
import com.dorrotro.android.uaf.asmcore.AuthenticatorDatabaseFactory;
import com.dorrotro.android.uaf.extensions.ExtensionList;

import resources.R;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the erase callback so that the AntiHammering object built in initialize, which
 * receives this instance, can have every stored registration deleted through onErase.
 */
public class AuthenticatorCore implements AntiHammering.IEraseCallback {

    /**
     * Carries what verifyUser or enrollUser learned into the AK request: the matcher type, the
     * matcher input that the AK also receives, an optional user verification token, an optional
     * authenticator index chosen by the matcher, and the matcher's user ID and extensions. The
     * outcome is held as an ASM status short and turned back into an Outcome on read.
     */
    private static class UserVerifyResponse {
        short statusCode;
        MatcherParamsHelper.AuthenticatorMatcherType matcherType;
        /**
         * Stays null only when verification stops before the matcher input is built; the
         * AK-managed path still fills it so the AK can run the matcher itself.
         */
        IMatcher.MatcherInParams matcherInParams = null;
        byte[] uvToken;
        /**
         * Boxed so that null can mean the matcher returned no index, in which case
         * resolveAuthenticatorIndex falls back to the AK's own index.
         */
        Byte authenticatorIndex;
        /**
         * Base64 text of the matcher's raw user ID, or null when the matcher returned none;
         * register copies it into the stored record.
         */
        String userId;
        public List<IMatcher.Extension> extensions;

        public Outcome getOutcome() {
            return Outcome.fromAsmStatusCode(statusCode);
        }

        public void setOutcome(Outcome status) {
            statusCode = status.getUafAsmStatusCode();
        }
    }

    /**
     * Result of the transaction confirmation step: the outcome and the token built by
     * prepareTCToken from the decoded content and final challenge, which signWithAk passes to the
     * AK.
     */
    private static class TCDisplayResponse {
        private Outcome outcome;
        private byte[] rawData;

        public Outcome getOutcome() {
            return outcome;
        }
        public void setOutcome(Outcome status) {
            outcome = status;
        }
    }

    /**
     * One candidate account returned by the AK when a sign call yields usernames instead of an
     * assertion, tied to the key handle that would sign for it.
     */
    public static class Username {
        public final String username;
        public final String keyHandle;
        /**
         * Not final because mergeUsernames overwrites it with the stored record's time before
         * comparing entries.
         */
        public long timeStamp;

        public Username(String username, String keyHandle, long timeStamp) {
            this.username = username;
            this.keyHandle = keyHandle;
            this.timeStamp = timeStamp;
        }
    }

    private final Tabulator tabulator = Tabulator.getInstance();

    /**
     * Set by initialize and used afterwards for caller ID lookup, string resources, the icon and
     * the extension activity proxy.
     */
    protected Context mContext = null;

    private final IAuthenticatorDescriptor descriptor;

    /**
     * Created in initAuthenticatorStore; most reads and writes happen while the semaphore permit
     * is held.
     */
    private AuthenticatorDatabase database = null;

    private AKProcessor akProcessor = null;
    /**
     * Loaded in initialize and refreshed field by field in getInfo; its roaming, second-factor and
     * expect-AppID flags choose branches throughout the class.
     */
    private AKProcessor.AkAuthnrInfo akInfo = null;

    /**
     * Raw caller ID bytes, overwritten at the start of authenticate, register, deregister and
     * getRegistrations. Helpers such as deleteRegistration, getKeyHandles and selectUsername read
     * it, so they see the caller of the request in progress.
     */
    private byte[] callerId = null;

    /**
     * Always null; passed as the last argument of every getKHAccessToken call.
     */
    private final byte[] noBytes = null;

    /**
     * Written by verifyUser whenever a transaction is present and read back by authenticate;
     * authenticate ignores it when the request has no transaction, so a value left from an earlier
     * call is not used.
     */
    private TCDisplayResponse tcDisplayResponse = null;

    /**
     * Only created for non-roaming authenticators, so it stays null for roaming ones and is passed
     * as null into the matcher parameter builders.
     */
    private AntiHammering antiHammering = null;

    private IMatcher matcher = null;
    private ExtensionManager extensionManager = null;
    private final Gson gson = JsonObjectAdapter.GsonBuilder().create();

    private IAuthenticatorKernel authenticatorKernel = null;

    // Makes the transaction confirmation dialog and the user selection dialog show even when the lock screen is on.
    private boolean showWhenLocked = false;

    /**
     * A single permit guards the database and AK calls. A Semaphore is not reentrant, so a thread
     * that already holds the permit and calls acquireLock again would block; the helpers called
     * under the permit (deleteRegistration, buildRegistrationsOut, getAsmToken, checkUserEnrolled,
     * getKeyHandles, runAkRegistration, signWithAk) never take it themselves.
     */
    private final Semaphore lock = new Semaphore(1);

    /**
     * Only stores the descriptor; initialize has to be called before any other method, since the
     * matcher, kernel, AK info and database are all null until then.
     */
    public AuthenticatorCore(IAuthenticatorDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * The matcher's choice wins over the AK's configured index. For example, if the matcher
     * returns index 2 while akInfo holds 0, the AK request is sent with 2; if the matcher returns
     * nothing, 0 is used.
     */
    private byte resolveAuthenticatorIndex(UserVerifyResponse userVerifyResponse) {
        byte authIndex;
        if (userVerifyResponse.authenticatorIndex != null) {
            authIndex = userVerifyResponse.authenticatorIndex;
            Logger.i("AuthenticatorCore", String.format("AuthenticatorIndex returned by matcher: %s", authIndex));
        } else {
            authIndex = (byte) akInfo.generalInfo.authenticatorIndex;
        }
        return authIndex;
    }

    /** Deletes a registration locally and in the AK. */
    private ASMResponse deleteRegistration(String appId, String keyId, List<Extension> inAsmExtensions) {

        // Must be entered with the permit already held, because it reads and writes the database
        // and calls the AK without taking it. It is reached from deregister, onErase and, through
        // selectUsername, mergeUsernames, each of which holds the permit.
        ASMResponse asmResponse = new ASMResponse();

        try {
            // Stays null for roaming authenticators and when no stored record matches, so a kernel
            // that asks for key handles then receives null.
            ArrayList<byte[]> keyHandles = null;

            // Delete the registration from the DB.
            if (!akInfo.generalInfo.isRoamingAuthenticator) {
                // Only the single requested key ID is looked up under the current caller and app;
                // every matching record contributes its decoded key handle, and the local record
                // is removed before the AK command is sent.
                ArrayList<String> listOfKeyIDs = new ArrayList<>();
                listOfKeyIDs.add(keyId);
                String callerIDBase64 = Base64.encodeToString(callerId, 11);
                List<AuthenticatorDatabase.RegistrationRecord> regs = database.getRegistrations(callerIDBase64, appId, listOfKeyIDs);
                if (regs != null && regs.size() > 0) {
                    keyHandles = new ArrayList<>();
                    for (AuthenticatorDatabase.RegistrationRecord reg : regs) {
                        keyHandles.add(Base64.decode(reg.keyHandle, 11));
                    }
                }
                Logger.i("AuthenticatorCore", String.format("Delete registration for callerID: %s", callerIDBase64));
                database.removeRegistration(callerIDBase64, appId, keyId);
            }

            // The AppID bytes are sent only when the AK expects them or the authenticator is
            // roaming. The key handle access token is derived from the AppID, caller ID, roaming
            // flag and ASM token, and getAsmToken may create and store that token on first use.
            AKProcessor.AKRequestParams akRequestParams = new AKProcessor.AKRequestParams()
                    .setAppID(akInfo.additionalInfo.expectAPPID || akInfo.generalInfo.isRoamingAuthenticator ? appId.getBytes(Charsets.utf8Charset) : null)
                    .setKeyID(Base64.decode(keyId, 11))
                    .setKHAccessToken(akProcessor.getKHAccessToken(appId, callerId, akInfo.generalInfo.isRoamingAuthenticator, getAsmToken(), noBytes))
                    .setAuthenticatorIndex((byte)akInfo.generalInfo.authenticatorIndex)
                    .setCmd((short) 13316);
            // Key handles are attached only for kernels that need them to deregister; others
            // receive the key ID alone.
            if (authenticatorKernel.requiresKeyHandleForDereg()) {
                akRequestParams.setKeyHandles(keyHandles);
            }
            // The extension manager gets no data map here, so nothing the processors produce is
            // collected for this deregistration.
            extensionManager.start(new ExtensionList(inAsmExtensions), null, ActivityProxy.createFromAppContext(mContext, false));
            // Each ASM extension is forwarded as is except that its data string becomes UTF-8
            // bytes; with an empty list the request carries no extensions.
            if (inAsmExtensions.size() > 0) {
                List<IMatcher.Extension> matcherExtensions = new ArrayList<>();
                for (Extension asmExtension : inAsmExtensions) {
                    IMatcher.Extension matcherExtension = new IMatcher.Extension();
                    matcherExtension.fail_if_unknown = asmExtension.fail_if_unknown;
                    matcherExtension.id = asmExtension.id;
                    matcherExtension.data = asmExtension.data.getBytes(Charsets.utf8Charset);
                    Logger.i("AuthenticatorCore", String.format("Extension %s will be forwarded to AK", matcherExtension.id));
                    matcherExtensions.add(matcherExtension);
                }
                if (matcherExtensions.size() > 0) {
                    akRequestParams.setExtensions(matcherExtensions);
                }
            }

            // Failures leave through exceptions, so a response returned from this method always
            // carries SUCCESS.
            Outcome status = Outcome.SUCCESS;
            try {
                AKProcessor.AKResponseParams akResponseParams = akProcessor.processAK(akRequestParams);
                // A non-success AK outcome becomes an AsmException; the catch below rethrows it
                // with a new message but the same outcome, so callers still see what the AK
                // reported.
                if (akResponseParams.getOutcome() != Outcome.SUCCESS) {
                    throw new AsmException(akResponseParams.getOutcome(), "Dereg call to AK failed.");
                }
            } catch (AsmException e) {
                throw new AsmException(e.error(), "Deregister call to AK failed");
            }
            // Once the last local registration is gone, the stored AK configuration is overwritten
            // with an empty string; roaming authenticators keep nothing locally, so they are
            // skipped.
            if (!database.hasRegistrations() && !akInfo.generalInfo.isRoamingAuthenticator) {
                database.storeAKConfig("");
            }

            asmResponse.setOutcome(status);
        } catch (AsmException e) {
            // Only AsmException is rewrapped, keeping its outcome; other runtime exceptions pass
            // through unchanged.
            throw new AsmException(e.error(), "Failed to delete registration");
        }

        return asmResponse;
    }

    /**
     * Groups the caller's registrations by AppID, keeping the order in which each AppID is first
     * seen. For records (A,k1), (B,k2), (A,k3) the result is A with [k1,k3] then B with [k2].
     * Needs the permit held, and rejects a null or empty caller ID with IllegalArgumentException
     * before touching the database.
     */
    private GetRegistrationsOut buildRegistrationsOut(String callerId) {
        if (callerId == null || callerId.isEmpty()) {
            throw new IllegalArgumentException("The callerID is invalid");
        }

        List<GetRegistrationsOut.AppRegistration> appRegs = new ArrayList<>();
        // Maps each AppID to its position in appRegs so later key IDs for the same AppID join the
        // existing entry.
        Map<String, Integer> appIndices = new HashMap<>();

        GetRegistrationsOut regsOut = new GetRegistrationsOut();
        int index = 0;

        if (!akInfo.generalInfo.isRoamingAuthenticator) {
            // For non-roaming authenticators the stored registrations are checked against the
            // matcher before they are listed.
            database.validateUserRegistrations(this.matcher);
        }

        for (AuthenticatorDatabase.RegistrationRecord reg : database.getRegistrations(callerId)) {
            Integer appIndex = appIndices.get(reg.appID);
            if (appIndex == null) {
                appIndices.put(reg.appID, index);
                // A new entry is created from the AppID and this first key ID, and index advances
                // so the next new AppID gets the next position.
                appRegs.add(new GetRegistrationsOut.AppRegistration(reg.appID, reg.keyID));
                index++;
            } else {
                appRegs.get (appIndex).keyIDs.add(reg.keyID);
            }
        }
        regsOut.appRegs = appRegs;

        return regsOut;
    }

    /**
     * Starts from ACCESS_DENIED, runs the transaction confirmation step when content is present,
     * then verifies the user with the matcher unless the AK manages matching. Writes
     * this.tcDisplayResponse for authenticate to pick up. It takes the permit only briefly to read
     * hasRegistrations, so callers must not hold it, and the matcher runs without it.
     */
    private UserVerifyResponse verifyUser(String transactionContentType, String transactionContent, byte[] finalChallenge, ActivityProxy activityProxy, List<IMatcher.Extension> inExtensions,
                                          String callerIdBase64, AuthenticateIn authenticateIn) {

        // Becomes true when transaction content exists, and false again if the show-transaction
        // extension carries the text false.
        boolean isTcNeeded = false;
        // Set once the confirmation UI has been shown or a custom token prepared; the matcher step
        // below runs when no confirmation is needed or this is set.
        boolean isTcOpened = false;

        // check if we need to open the transaction or not
        UserVerifyResponse userVerifyResponse = new UserVerifyResponse();
        // Early returns report this denial unless a cancellation outcome is copied over it.
        userVerifyResponse.setOutcome(Outcome.ACCESS_DENIED);

        if (transactionContent != null) {
            isTcNeeded = true;
            for (IMatcher.Extension extension : inExtensions) {

                //Extension that tells whether the transaction UI has to be shown
                if (extension.id.equals("dorrotro.showTransaction")) {
                    // The data bytes are compared, as a default-charset string, with exactly the
                    // text false; any other value keeps the confirmation on.
                    if (new String(extension.data).equals("false")) {
                        isTcNeeded = false;
                    }
                }
            }

            // None rejects transactions outright; Custom shows no UI here and only prepares the
            // token; Default shows the standard confirmation screen.
            switch (descriptor.getTransactionUIType()) {
                case None:
                    throw new AsmException(Outcome.ACCESS_DENIED, "The authenticator doesn't support transaction confirmation");
                case Custom: {
                    // transaction confirmation has to be done by matcher
                    tcDisplayResponse = new TCDisplayResponse();
                    tcDisplayResponse.setOutcome(Outcome.SUCCESS);

                    // An empty decoded content marks the display response FAILURE and returns the
                    // ACCESS_DENIED response without verifying the user.
                    byte[] transactionContentBase64Decoded = Base64.decode(transactionContent, 11);
                    if (transactionContentBase64Decoded.length != 0) {
                        tcDisplayResponse.rawData = akProcessor.prepareTCToken(transactionContentBase64Decoded, finalChallenge);
                        isTcOpened = true;
                    } else {
                        Logger.e("AuthenticatorCore", "No transaction text to display");
                        tcDisplayResponse.setOutcome(Outcome.FAILURE);
                        return userVerifyResponse;
                    }
                    break;
                }
                case Default: {
                    // open standard transaction confirmation screen if available
                    TCDisplayResponse tcResponse = new TCDisplayResponse();
                    // Starts at FAILURE so that a null status from the UI leaves the confirmation
                    // failed.
                    tcResponse.setOutcome(Outcome.FAILURE);

                    // Stays SUCCESS when the UI is skipped. For example, with the show-transaction
                    // extension set to false, openUI is not called, the token is still prepared
                    // and the display response becomes SUCCESS.
                    Outcome asmStatus = Outcome.SUCCESS;
                    Map<String, String> customData = new HashMap<>();
                    // The UI receives the show-when-locked choice as the text true or false.
                    customData.put("KEY_SHOW_WHEN_LOCKED", String.valueOf(showWhenLocked));

                    if (isTcNeeded && !isTcOpened) {
                        asmStatus = TransactionUIFactory.getInstance().createTransactionUIInstance().openUI(activityProxy, transactionContent, transactionContentType, customData);
                        isTcOpened = true;
                    }

                    if (asmStatus != null) {
                        if (asmStatus == Outcome.SUCCESS) {
                            tcResponse.setOutcome(Outcome.SUCCESS);

                            // base64 portion that needs to be signed
                            byte[] transactionContentBase64Decoded = Base64.decode(transactionContent, 11);
                            if (transactionContentBase64Decoded.length != 0) {
                                tcResponse.rawData = akProcessor.prepareTCToken(transactionContentBase64Decoded, finalChallenge);
                            } else {
                                Logger.e("AuthenticatorCore", "Nothing to display");
                                tcResponse.setOutcome(Outcome.FAILURE);
                            }
                            // Set even when the decoded content was empty; the FAILURE outcome set
                            // just above still makes the check below return early.
                            isTcOpened = true;
                        } else if (asmStatus == Outcome.SYSTEM_CANCELED) {
                            tcResponse.setOutcome(Outcome.SYSTEM_CANCELED);
                        } else { // user cancelled
                            tcResponse.setOutcome(Outcome.CANCELED);
                        }
                    }
                    this.tcDisplayResponse = tcResponse;

                    // Cancellations are copied into the user verification response so authenticate
                    // can rethrow them; other failures leave ACCESS_DENIED.
                    if (tcDisplayResponse.getOutcome() != Outcome.SUCCESS) {
                        if (tcDisplayResponse.getOutcome() == Outcome.CANCELED || tcDisplayResponse.getOutcome() == Outcome.SYSTEM_CANCELED) {
                            userVerifyResponse.setOutcome(tcDisplayResponse.getOutcome());
                        }
                        return userVerifyResponse;
                    }
                }
            }
        }

        // verify the user
        GetInfoParams getInfoParams = new GetInfoParams(transactionContent, null);

        if (!isTcNeeded || isTcOpened) {
            userVerifyResponse.matcherType = MatcherParamsHelper.getMatcherType(descriptor.isAKManagedMatcher(), akInfo.generalInfo.isRoamingAuthenticator, matcher);


            boolean registered;
            // The permit covers only the registration check, so the matcher's UI below never holds
            // it.
            acquireLock();
            try {
                registered = database.hasRegistrations();
            } finally {
                lock.release();
            }

            String keyId = null;
            // A key ID reaches the matcher only when exactly one stored record matches the
            // requested key IDs; zero or several matches leave it null.
            if (authenticateIn.keyIDs != null) {
                List<AuthenticatorDatabase.RegistrationRecord> records = database.getRegistrations(callerIdBase64, authenticateIn.appID, authenticateIn.keyIDs);
                if (records.size() == 1) {
                    keyId = records.get(0).keyID;
                }
            }
            userVerifyResponse.matcherInParams = MatcherParamsHelper.createMatcherInParams(userVerifyResponse.matcherType, getInfoParams, finalChallenge, antiHammering, akInfo.generalInfo.aaid, activityProxy, registered)
                    .setExtensions(inExtensions)
                    .setCallerId(callerIdBase64)
                    .setAppId(authenticateIn.appID)
                    .setKeyId(keyId);

            // for AK_Managed authenticator, don't do the authentication, defer to the AK step
            if (userVerifyResponse.matcherType == MatcherParamsHelper.AuthenticatorMatcherType.MATCHER_TYPE_AKMANAGED) {
                // AK-managed matching is deferred: success is reported with only the matcher input
                // set, and the AK performs verification during signing.
                userVerifyResponse.setOutcome(Outcome.SUCCESS);
                return userVerifyResponse;
            }

            IMatcher.MatcherOutParams matcherOutParams = matcher.authenticate(userVerifyResponse.matcherInParams);
            // Throws for a null result or any non-success match, so the lines below only run after
            // a successful verification.
            checkMatchResult(matcherOutParams);

            userVerifyResponse.setOutcome(Outcome.SUCCESS);

            userVerifyResponse.extensions = matcherOutParams.getExtensions();
            userVerifyResponse.authenticatorIndex = matcherOutParams.getAuthIndex();

            byte[] userIDRaw = matcherOutParams.getUserID();
            if (userIDRaw != null) {
                  // Encoded with DEFAULT flags rather than the flags value 11 used for caller IDs
                  // and key handles.
                  userVerifyResponse.userId = Base64.encodeToString(userIDRaw, Base64.DEFAULT);
            }

            // The cast relies on a UVT-type matcher returning UVTMatcherOutParams; only that type
            // yields a token for the AK.
            if (userVerifyResponse.matcherType == MatcherParamsHelper.AuthenticatorMatcherType.MATCHER_TYPE_UVT) {
                userVerifyResponse.uvToken = ((UVTMatcherOutParams) matcherOutParams).getUVT();
            }
        }

        return userVerifyResponse;
    }

    /**
     * Mirrors verifyUser without the transaction step and calls matcher.register instead. Takes
     * the permit only to read hasRegistrations, so the caller must not hold it. It returns SUCCESS
     * or throws through checkMatchResult.
     */
    private UserVerifyResponse enrollUser(byte[] finalChallenge, ActivityProxy activityProxy, List<IMatcher.Extension> inExtensions, String callerID, RegisterIn registerIn) {
        Logger.d("AuthenticatorCore", "enrollUser");
        UserVerifyResponse userVerifyResponse = new UserVerifyResponse();
        userVerifyResponse.setOutcome(Outcome.ACCESS_DENIED);
        userVerifyResponse.matcherType = MatcherParamsHelper.getMatcherType(descriptor.isAKManagedMatcher(), akInfo.generalInfo.isRoamingAuthenticator, matcher);

        boolean registered = false;
        acquireLock();
        try {
            registered = database.hasRegistrations();
        } finally {
            lock.release();
        }

        GetInfoParams getInfoParams = new GetInfoParams();
        userVerifyResponse.matcherInParams = MatcherParamsHelper.createMatcherInParams(userVerifyResponse.matcherType, getInfoParams, finalChallenge, antiHammering, akInfo.generalInfo.aaid, activityProxy, registered)
                .setExtensions(inExtensions)
                .setCallerId(callerID)
                .setAppId(registerIn.appID)
                .setKeyId(String.format("%08x", keyIdCounter.incrementAndGet()));

        // for AK_Managed authenticator, don't do enrollment, defer to the next step
        if (userVerifyResponse.matcherType == MatcherParamsHelper.AuthenticatorMatcherType.MATCHER_TYPE_AKMANAGED) {
            userVerifyResponse.setOutcome(Outcome.SUCCESS);
            return userVerifyResponse;
        }

        IMatcher.MatcherOutParams matcherOutParams = matcher.register(userVerifyResponse.matcherInParams);
        checkMatchResult(matcherOutParams);

        userVerifyResponse.setOutcome(Outcome.SUCCESS);

        userVerifyResponse.extensions = matcherOutParams.getExtensions();
        userVerifyResponse.authenticatorIndex = matcherOutParams.getAuthIndex();

        byte[] userIDRaw = matcherOutParams.getUserID();
        if (userIDRaw != null) {
            userVerifyResponse.userId = Base64.encodeToString(userIDRaw, Base64.DEFAULT);
        }

        if (userVerifyResponse.matcherType == MatcherParamsHelper.AuthenticatorMatcherType.MATCHER_TYPE_UVT) {
            userVerifyResponse.uvToken = ((UVTMatcherOutParams) matcherOutParams).getUVT();
        }

        return userVerifyResponse;
    }

    // If multiple usernames are returned, select one. First, make sure the user name of each registration is up to date.
    private Username selectUsername(List<Username> usernames, AuthenticateIn authenticateIn, ActivityProxy activityProxy) {
        // Keyed by username. For roaming authenticators a later entry with the same name replaces
        // an earlier one; otherwise mergeUsernames fills it and deletes older duplicate
        // registrations. This method takes the permit itself, so authenticate calls it without
        // holding it.
        Map<String, Username> usernameMap = new HashMap<>();
        if (akInfo.generalInfo.isRoamingAuthenticator) {
            for (Username u : usernames) {
                usernameMap.put(u.username, u);
            }
        } else {
            //Deregister the old duplicate registrations for the same user and keep the newest one
            String callerIDBase64 = Base64.encodeToString(callerId, 11);
            acquireLock();
            try {
                mergeUsernames(usernames, database.getRegistrations(callerIDBase64, authenticateIn.appID, authenticateIn.keyIDs), usernameMap);
            } finally {
                lock.release();
            }

        }

        Username username;

        // With more than one distinct username the user must choose. A returned index of -2
        // becomes SYSTEM_CANCELED and any other value outside 0 to size-1 becomes CANCELED; for
        // three names, -1 or 3 both give CANCELED.
        if (usernameMap.size() > 1) {
            // Multiple registrations match the current credential values for the AppID. Not
            // possible to determine which keyID/keyHandle is correct without asking the user.

            // Collect the username values in a contiguous list.
            ArrayList<Username> usernamesFound = new ArrayList<>(usernameMap.values());
            // The names are listed in the same order as usernamesFound, so the index the UI
            // returns maps back to the same position.
            ArrayList<String> usernameList = new ArrayList<>();
            for (Username _username : usernamesFound) {
                usernameList.add(_username.username);
            }
            final int usernameChoiceIndex = UserSelectionUIFactory.getInstance().createUserSelectionUIInstance().openUI(activityProxy, usernameList, showWhenLocked);
            if (usernameChoiceIndex < 0 || usernameChoiceIndex >= usernamesFound.size()) {
                if (usernameChoiceIndex == -2) {
                    throw new AsmException(Outcome.SYSTEM_CANCELED);
                } else {
                    throw new AsmException(Outcome.CANCELED);
                }
            }
            // Move forward with the registration selected by the user.
            username = usernamesFound.get(usernameChoiceIndex);
            if (username == null) {
                Logger.w("AuthenticatorCore", "User canceled username selection");
                throw new AsmException(Outcome.CANCELED);
            }
        } else {
            // authenticate only calls this with a non-empty list, so index 0 exists; the result is
            // whatever the roaming loop or mergeUsernames stored under that first name.
            username = usernameMap.get(usernames.get(0).username);
        }

        return username;
    }

    /**
     * Copies the extension fields and turns the data string into UTF-8 bytes, the form the matcher
     * and AK take.
     */
    private IMatcher.Extension toMatcherExtension(Extension asmExtension) {
        IMatcher.Extension regExtension = new IMatcher.Extension();
        regExtension.fail_if_unknown = asmExtension.fail_if_unknown;
        regExtension.id = asmExtension.id;
        regExtension.data = asmExtension.data.getBytes(Charsets.utf8Charset);
        return regExtension;
    }

    /**
     * Builds and sends the AK registration command. The AppID is included when the AK expects it
     * or the authenticator is roaming, the KS attestation challenge is the nonce from register or
     * null, and the username goes as UTF-8 bytes. Needs the permit held for the database reads;
     * the raw AK response is returned for the caller to check.
     */
    private AKProcessor.AKResponseParams runAkRegistration(RegisterIn registerIn, UserVerifyResponse userVerifyResponse, byte[] finalChallenge,
                                                           byte[] ksAttestationChallenge, List<IMatcher.Extension> inExtensions) {
        AKProcessor.AKRequestParams akRequestParams = new AKProcessor.AKRequestParams()
                .setAuthenticatorIndex(resolveAuthenticatorIndex(userVerifyResponse))

                .setAppID(akInfo.additionalInfo.expectAPPID | akInfo.generalInfo.isRoamingAuthenticator ? registerIn.appID.getBytes(Charsets.utf8Charset) : null)
                .setFinalChallenge(finalChallenge)
                .setKSAttestationChallenge(ksAttestationChallenge)
                .setUserName(registerIn.username.getBytes(Charsets.utf8Charset))

                .setAttestationType(registerIn.attestationType)
                .setKHAccessToken(akProcessor.getKHAccessToken(registerIn.appID, callerId, akInfo.generalInfo.isRoamingAuthenticator, getAsmToken(), noBytes))
                .setUserVerifyToken(userVerifyResponse.uvToken);
        // A stored AK configuration is decoded and sent back to the AK; with none stored an empty
        // array is sent.
        String akConfig = database.getAKConfig();
        akRequestParams
                .setAdditionalAKArgument(akConfig != null ? Base64.decode(akConfig, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) : new byte[]{})
                .setMatcherInParams(userVerifyResponse.matcherInParams)
                .setAuthenticatorDescriptor(descriptor)
                .setMatcherType(userVerifyResponse.matcherType)
                .setExtensions(inExtensions)
                .setCmd((short) 13314);

        return akProcessor.processAK(akRequestParams);
    }

    /**
     * Moves the first batchSize key handles from the list, decoding each, into the request, sends
     * the request and clears the request's handle list for the next batch. With 20 handles and a
     * batch of 15, handles 0 to 14 are sent and 5 remain in the list. The request's keyHandles
     * must be a non-null list, which signWithAk provides.
     */
    private AKProcessor.AKResponseParams processKeyHandleBatch(AKProcessor.AKRequestParams akRequestParams, ArrayList<String> keyHandles, int batchSize) {
        for (int i = 0; i < batchSize; i++) {
            akRequestParams.keyHandles.add(Base64.decode(keyHandles.get(0), 11));
            keyHandles.remove(0);
        }

        final AKProcessor.AKResponseParams responseParams = akProcessor.processAK(akRequestParams);

        akRequestParams.keyHandles.clear();

        // Each batch's returned AK configuration overwrites the stored one, for non-roaming
        // authenticators only.
        byte[] akConfig = responseParams.additionalAKInfoToBeStored;
        if (akConfig != null && !akInfo.generalInfo.isRoamingAuthenticator) {
            database.storeAKConfig(Base64.encodeToString(akConfig, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        }

        return responseParams;
    }

    /**
     * Builds one sign request and reuses it for every batch. While more than 16 handles remain, 15
     * are sent; then the rest goes in one last call. For 40 handles the calls carry 15, 15, then
     * 10; for 17 they carry 15 then 2; 16 go in a single call. The handle list is consumed. Needs
     * the permit held.
     */
    private AKProcessor.AKResponseParams signWithAk(byte[] base64DecodedTransaction, TCDisplayResponse tcDisplayResponse, AuthenticateIn authenticateIn, UserVerifyResponse userVerifyResponse,
                                                    byte[] finalChallenge, List<IMatcher.Extension> inExtensions, ArrayList<String> keyHandles, boolean needKSAttestation) {
        tabulator.startTimer(AuthenticatorCore.class.getSimpleName() + ":AK Sign");

        // now make an ak_interface call, this will invoke the crypto layer
        try {
            AKProcessor.AKRequestParams akRequestParams = new AKProcessor.AKRequestParams();

            akRequestParams.setCmd((short) 13315)
                    .setAppID(akInfo.additionalInfo.expectAPPID || akInfo.generalInfo.isRoamingAuthenticator ? authenticateIn.appID.getBytes(Charsets.utf8Charset) : null)
                    .setKHAccessToken(akProcessor.getKHAccessToken(authenticateIn.appID, callerId, akInfo.generalInfo.isRoamingAuthenticator, getAsmToken(), noBytes))
                    .setTransaction(base64DecodedTransaction)
                    .setTransactionConfirmationToken(tcDisplayResponse != null ? tcDisplayResponse.rawData : null)
                    .setUserVerifyToken(userVerifyResponse.uvToken);
            String akConfig = database.getAKConfig();
            akRequestParams
                    .setAdditionalAKArgument(akConfig != null ? Base64.decode(akConfig, 11) : new byte[]{})
                    .setAuthenticatorIndex(resolveAuthenticatorIndex(userVerifyResponse))
                    .setFinalChallenge(finalChallenge)
                    .setMatcherInParams(userVerifyResponse.matcherInParams)
                    .setAuthenticatorDescriptor(descriptor)
                    .setExtensions(inExtensions)
                    .setMatcherType(userVerifyResponse.matcherType)
                    .setKeyHandles(new ArrayList<byte[]>());

            // When the key attestation extension produced data, a zero-length challenge array is
            // set rather than null.
            if (needKSAttestation) {
                akRequestParams.setKSAttestationChallenge(new byte[]{});
            }

            List<Username> theUsernames = new ArrayList<>();
            // Batch process the keyHandles if the count is too many
            while (keyHandles.size() > 16) {
                AKProcessor.AKResponseParams resps = processKeyHandleBatch(akRequestParams, keyHandles, 15);

                if (resps.getOutcome() != Outcome.SUCCESS) {
                    Logger.e("AuthenticatorCore", "AK failed to sign");
                    throw new AsmException(resps.getOutcome());
                }
                theUsernames.addAll(resps.usernames);
            }

            // Process the remaining part
            final AKProcessor.AKResponseParams akResponseParams = processKeyHandleBatch(akRequestParams, keyHandles, keyHandles.size());

            if (akResponseParams.getOutcome() != Outcome.SUCCESS) {
                Logger.e("AuthenticatorCore", "AK failed to sign");
                throw new AsmException(akResponseParams.getOutcome());
            }
            // Usernames from earlier batches are appended after those of the last batch, whose
            // response, assertion included, is the one returned.
            akResponseParams.usernames.addAll(theUsernames);
            return akResponseParams;
        } finally {
            tabulator.endTimer(AuthenticatorCore.class.getSimpleName() + ":AK Sign");
        }
    }

    /**
     * Returns the first record whose key handle string equals the given one, or null when none
     * does.
     */
    private AuthenticatorDatabase.RegistrationRecord findRegistration(List<AuthenticatorDatabase.RegistrationRecord> regRecords, String keyHandle) {
        for (final AuthenticatorDatabase.RegistrationRecord reg : regRecords) {
            if (reg.keyHandle.equals(keyHandle)) {
                // Found the registration object that corresponds to the keyHandle
                return reg;
            }
        }
        return null;
    }

    /**
     * For roaming authenticators the requested key IDs are used directly as key handles, giving an
     * empty list when none are given. Otherwise the caller's stored records for the AppID and key
     * IDs supply them, and finding none ends the request with ACCESS_DENIED. Needs the permit
     * held.
     */
    private ArrayList<String> getKeyHandles(AuthenticateIn authenticateIn) {
        ArrayList<String> keyHandles = new ArrayList<>();

        if (akInfo.generalInfo.isRoamingAuthenticator) {
            if (authenticateIn.keyIDs != null) {
                keyHandles.addAll(authenticateIn.keyIDs);
            }
        } else {
            String callerIDBase64 = Base64.encodeToString(callerId, 11);

            List<AuthenticatorDatabase.RegistrationRecord> regs = database.getRegistrations(callerIDBase64, authenticateIn.appID, authenticateIn.keyIDs);

            if (regs.isEmpty()) {
                Logger.e("AuthenticatorCore", "No registrations found");
                throw new AsmException(Outcome.ACCESS_DENIED);
            }

            for (AuthenticatorDatabase.RegistrationRecord nextReg : regs) {
                keyHandles.add(nextReg.keyHandle);
            }
        }

        return keyHandles;
    }

    private void initAuthenticatorStore(Context context) {
        String aaid = akInfo.generalInfo.aaid;
        // The database gets a CryptoModule tied to the chosen AAID and the processor, so its
        // contents belong to this authenticator.
        database = AuthenticatorDatabaseFactory.createAuthenticatorStore(akInfo.generalInfo.isRoamingAuthenticator,
                aaid,
                new CryptoModule(aaid, context),
                context,
                akProcessor);
        // For the KS kernel, a database that fails the kernel's check is erased before use.
        if (authenticatorKernel instanceof KsUafAuthenticatorKernel) {
            Logger.i("AuthenticatorCore", "Checking the Authenticator Database");

            if (!((KsUafAuthenticatorKernel)authenticatorKernel).checkDatabase(database)) {
                Logger.w("AuthenticatorCore", "Erasing the Authenticator Database");
                database.eraseDatabase();
            }
        }
        // The database learns the AK's index; getInfo updates it again when the AK reports a new
        // one.
        database.setAuthenticatorIndex(akInfo.generalInfo.authenticatorIndex);
    }

    /**
     * Source for the 32 random bytes of a new ASM token in getAsmToken.
     */
    private static final SecureRandom secureRandom = new SecureRandom();
    /**
     * Static, so key IDs from enrollUser keep increasing across every instance for the life of the
     * process.
     */
    private static final AtomicInteger keyIdCounter = new AtomicInteger(0);

    /**
     * Returns only for a successful match. A null result gives FAILURE; any other result becomes
     * an AsmException with the outcome mapped by fromResult, carrying the matcher's extensions
     * converted to ASM extensions, data decoded as UTF-8, when there are any.
     */
    private void checkMatchResult(IMatcher.MatcherOutParams matcherOutParams){
        if (matcherOutParams == null) {
            throw new AsmException(Outcome.FAILURE);
        }

        IMatcher.RESULT matchResult = matcherOutParams.getMatchResult();
        if (matchResult == IMatcher.RESULT.SUCCESS) {
            // Verification successful
            return;
        }

        if (matcherOutParams.getExtensions() != null && !matcherOutParams.getExtensions().isEmpty()) {
            List<Extension> asmExtensions = new ArrayList<>();
            for (IMatcher.Extension matcherExtension : matcherOutParams.getExtensions()) {
                Extension extension = new Extension(matcherExtension.id, new String(matcherExtension.data, Charsets.utf8Charset), matcherExtension.fail_if_unknown);
                asmExtensions.add(extension);
            }
            throw new AsmException(IMatcher.RESULT.fromResult(matchResult)).setExtensions(asmExtensions);
        }

        throw new AsmException(IMatcher.RESULT.fromResult(matchResult));
    }

    // If the oobdomain extension is present and no prompt extension is, adds a prompt built from the format string
    // and the oob domain. The oobdomain extension is removed in any case.
    private void addPromptExtension(ExtensionList extensions, String promptFormat) {
        // The domain is Base64-decoded and placed in the format's placeholder, then stored
        // Base64-encoded as a new prompt extension. For a format of "Sign in to %s" and a domain
        // decoding to shop, the prompt text becomes "Sign in to shop". An existing prompt is kept
        // untouched.
        Extension oobDomain = extensions.getExtension("dorrotro.oobdomain");

        if (oobDomain != null) {
            Extension prompt = extensions.getExtension("dorrotro.prompt");

            if (prompt == null) {
                String promptText = String.format(promptFormat, new String(Base64.decode(oobDomain.data, 11)));
                extensions.addExtension("dorrotro.prompt", new String(Base64.encode(promptText.getBytes(Charsets.utf8Charset), 11), Charsets.utf8Charset), false);
            }
            extensions.removeExtension("dorrotro.oobdomain");
        }
    }

    /**
     * Walks the usernames in the given order and keeps, per name, the one whose stored record has
     * the newest timestamp; entries without a stored record are skipped. For alice with kh1 at 100
     * then alice with kh2 at 200, kh1 is queued for deletion and alice maps to kh2. With equal
     * timestamps the later entry is queued. Queued registrations are then deleted, so the permit
     * must be held.
     */
    private void mergeUsernames(List<Username> usernamesSorted, List<AuthenticatorDatabase.RegistrationRecord> registrations, Map<String, Username> usernameMap) {
        ArrayList<AuthenticatorDatabase.RegistrationRecord> registrationsToBeDeleted = new ArrayList<>();

        for (Username name : usernamesSorted) {

            AuthenticatorDatabase.RegistrationRecord record = findRegistration(registrations, name.keyHandle);
            if (record == null) {
                continue;
            }

            Username oldName = usernameMap.get(name.username);
            if (oldName != null) {
                if (record.timeStamp <= oldName.timeStamp) {
                    // This registration is not newer than the one kept for the same user:
                    // set it aside to be deregistered.
                    AuthenticatorDatabase.RegistrationRecord duplicateRegistration = new AuthenticatorDatabase.RegistrationRecord();
                    duplicateRegistration.appID = record.appID;
                    duplicateRegistration.keyID = record.keyID;
                    registrationsToBeDeleted.add(duplicateRegistration);
                    continue;
                }

                // The registration kept so far for the same user is older:
                // set it aside to be deregistered.
                AuthenticatorDatabase.RegistrationRecord duplicateRegistration = new AuthenticatorDatabase.RegistrationRecord();
                AuthenticatorDatabase.RegistrationRecord duplicate = findRegistration(registrations, oldName.keyHandle);
                if (duplicate != null) {
                    duplicateRegistration.appID = duplicate.appID;
                    duplicateRegistration.keyID = duplicate.keyID;
                    registrationsToBeDeleted.add(duplicateRegistration);
                }
            }

            // Stores the record's time on the entry so later comparisons use stored timestamps
            // rather than the AK's.
            name.timeStamp = record.timeStamp;
            usernameMap.put(name.username, name);
        }

        for (AuthenticatorDatabase.RegistrationRecord registration : registrationsToBeDeleted) {
            // Deletions use an empty extension list; a failing outcome is only logged, while an
            // exception from deleteRegistration propagates out of the loop.
            ASMResponse asmResponseDeregister = deleteRegistration(registration.appID, registration.keyID, new ArrayList<Extension>());

            if (asmResponseDeregister.getOutcome() != Outcome.SUCCESS) {
                Logger.e("AuthenticatorCore", "Database cleanup info: Can't delete old registration");
            }
        }
    }

    /**
     * Returns false on the first null or invalid extension; an empty list counts as valid.
     */
    private boolean areExtensionsValid(List<Extension> exts) {
        for (Extension ext : exts) {
            if (ext == null || !ext.isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the stored ASM token decoded. With none stored, a non-roaming authenticator creates
     * 32 random bytes, stores them encoded and returns them, so the token is created once and
     * reused; a roaming authenticator gets null. Needs the permit held.
     */
    private byte[] getAsmToken() {
        String token = database.getASMToken();
        byte[] decodedToken = null;
        if (token == null) {
            // We issue an ASMToken only for non-roaming authenticators. For roaming authenticators, ASMToken argument to AK is null
            if (!akInfo.generalInfo.isRoamingAuthenticator) {
                Logger.d("AuthenticatorCore", "Not roaming authenticator setting ASMToken");
                decodedToken = new byte[32];
                secureRandom.nextBytes(decodedToken);
                String encodedToken = Base64.encodeToString(decodedToken, 11);
                database.storeASMToken(encodedToken);
            }
        } else {
            // We have a token, return it.
            decodedToken = Base64.decode(token, 11);
        }

        return decodedToken;
    }

    /**
     * Maps the matcher's enrollment state to a boolean; any state other than the three handled
     * throws IllegalArgumentException. Needs the permit held when the database is consulted.
     */
    private boolean checkUserEnrolled() {
        switch (matcher.isUserEnrolled()) {
            case ENROLLED:
                return true;

            case NOT_ENROLLED:
                return false;

            case UNAVAILABLE:
                // The matcher can't tell: the user counts as enrolled if the database has registrations,
                // and always for a roaming authenticator.
                return akInfo.generalInfo.isRoamingAuthenticator || database.hasRegistrations();

            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Turns an interrupt while waiting into a CANCELED AsmException. Every call is paired with a
     * release in a finally block.
     */
    private void acquireLock() {
        try {
            lock.acquire();
        } catch (InterruptedException e) {
            throw new AsmException(Outcome.CANCELED, "The processing was interrupted", e);
        }
    }

    /**
     * Fills the descriptor-derived fields, the attachment hint and the enrollment flag, then
     * stores the icon as a PNG data URL in Base64; a missing icon is only logged and leaves the
     * field unset. Called from initialize with the permit held, since checkUserEnrolled may read
     * the database.
     */
    private void populateGeneralInfo() {
        akInfo.generalInfo.userVerification = UserVerification.getUafValue(descriptor.getUserVerification());
        akInfo.generalInfo.attachmentHint = IAuthenticatorKernel.AttachmentHint.getUafValue(authenticatorKernel.getAttachmentHint());

        akInfo.generalInfo.hasSettings = descriptor.hasSettings();
        akInfo.generalInfo.isUserEnrolled = checkUserEnrolled();

        Bitmap bitmapIcon = BitmapFactory.decodeResource(mContext.getResources(), descriptor.getIcon());
        if (bitmapIcon != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmapIcon.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            akInfo.generalInfo.icon = String.format("data:image/png;base64,%s", Base64.encodeToString(byteArray, Base64.NO_WRAP));
        } else {
            Logger.e("AuthenticatorCore", "Failed to find authenticator icon resource");
        }
        Logger.d("AuthenticatorCore", String.format("Authenticator info:\n%s", akInfo.generalInfo));
    }

    /**
     * Validates the request, checks enrollment, prepares the final challenge and extensions, picks
     * one transaction, verifies the user, then signs. If the AK returns usernames instead of an
     * assertion, one is chosen and the sign repeats with that single key handle. On a
     * deregistered-key error the chosen registration is removed locally, and AK post-processing
     * runs only after a sign call has returned.
     */
    public synchronized ASMResponse authenticate(AuthenticateIn authenticateIn, List<Extension> inAsmExtensions, ActivityProxy activityProxy, String clientID) {
        tabulator.startTimer(AuthenticatorCore.class.getSimpleName() + ":authenticate");
        boolean result = false;
        boolean userEnrolled = false;
        String selectedKeyId = null;
        String callerIdBase64;
        callerId = AppUtils.getCallerID(mContext, clientID);
        callerIdBase64 = Base64.encodeToString(callerId, 11);
        ASMResponse response = new ASMResponse();
        try {
            if (!authenticateIn.isValid()) {
                Logger.e("AuthenticatorCore", "Invalid AuthenticateIn params");
                throw new AsmException(Outcome.FAILURE, "Invalid AuthenticateIn params");
            }

            // If the Authenticator is Second Factor only, then KeyIDs list should not be empty
            if ((akInfo.generalInfo.isSecondFactorOnly) && (authenticateIn.keyIDs == null || authenticateIn.keyIDs.size() == 0)) {
                Logger.e("AuthenticatorCore", "AuthenticateIn.keyIDs should not be empty for Second Factor authenticator");
                throw new AsmException(Outcome.ACCESS_DENIED, "Invalid AuthenticateIn params");
            }

            if (!areExtensionsValid(inAsmExtensions)) {
                Logger.e("AuthenticatorCore", "Invalid inAsmExtensions");
                throw new AsmException(Outcome.FAILURE, " Invalid ASM Extensions");
            }

            // check if the user is enrolled or not before the authentication
            acquireLock();
            try {
                userEnrolled = checkUserEnrolled();
            } finally {
                lock.release();
            }

            try {
                if (userEnrolled)  {
                    // prepare the final challenge
                    byte[] b64Decode = akProcessor.prepareFinalChallenge(authenticateIn.finalChallenge);
                    // A null prepared challenge stops the request with FAILURE.
                    if (b64Decode == null) {
                        throw new AsmException(Outcome.FAILURE, "Value \"finalChallenge\" is null");
                    }

                    // Apply the extensions. Data for the extensions will be appended to extensionData as they are processed.
                    ExtensionList asmExtensions = new ExtensionList(inAsmExtensions);
                    // Processors add their data here; the presence of the KS attestation key later
                    // decides whether signing asks for key attestation.
                    HashMap<IExtensionProcessor.ExtProcParamKey, String> extensionData = new HashMap<>();
                    extensionManager.start(asmExtensions, extensionData, activityProxy);

                    List<AuthenticateIn.Transaction> authenticateInTransaction = authenticateIn.transaction;

                    // The prompt format depends on whether the request carries a transaction.
                    String alternateTransactionContent;
                    // The prompt format is the local-authentication text without transactions and
                    // the dialog title with them; it only matters when an oob-domain extension is
                    // present and no prompt is.
                    if (authenticateInTransaction == null || authenticateInTransaction.size() == 0) {
                        alternateTransactionContent = mContext.getString(R.string.authenticate_locally);
                    } else {
                        alternateTransactionContent = mContext.getString(R.string.default_authenticate_dialog_title);
                    }

                    addPromptExtension(asmExtensions, alternateTransactionContent);

                    // Process extensions. Convert to matcher extensions.
                    List<IMatcher.Extension> matchExtensions = new ArrayList<>();
                    // Every extension, after the prompt adjustment, is forwarded; the
                    // show-when-locked extension also turns showWhenLocked on whatever its data,
                    // and nothing here turns it back off.
                    for (Extension clientExtension : asmExtensions.getExtensions()) {
                        Logger.i("AuthenticatorCore", String.format("Extension %s will be forwarded to AK", clientExtension.id));
                        matchExtensions.add(toMatcherExtension(clientExtension));

                        if (clientExtension.id.equals("dorrotro.showWhenLocked")) {
                            showWhenLocked = true;
                        }
                    }

                    String transactionContentType = null;
                    String transactionContent = null;
                    // Only transactions whose content type equals the AK's display type are
                    // considered. text/plain is taken at once; image/png is taken when its PNG
                    // characteristics equal one of the AK's; a matching type that is neither ends
                    // the request with FAILURE. For an AK showing image/png, a text/plain entry is
                    // skipped.
                    if (authenticateInTransaction != null && authenticateInTransaction.size() != 0) {
                        AuthenticateIn.Transaction tcDisplayPNGCharacteristicsAccepted = null;

                        for (AuthenticateIn.Transaction transaction : authenticateInTransaction) {
                            // Only transactions with the content type displayed by this authenticator are considered
                            if (akInfo.generalInfo.tcDisplayContentType.equals(transaction.contentType)) {

                                if (transaction.contentType.equals("text/plain")) {
                                    tcDisplayPNGCharacteristicsAccepted = transaction;
                                    break;
                                }


                                if (transaction.contentType.equals("image/png")) {

                                    //Trying a match between the server charcteristics and this authenticator's charcteristics
                                    for (DisplayPNGCharacteristicsDescriptor thisAuthnrTccaCharacteristicsDescriptor : akInfo.generalInfo.tcDisplayPNGCharacteristics) {
                                        if (thisAuthnrTccaCharacteristicsDescriptor.equals(transaction.tcDisplayPNGCharacteristics)) {
                                            tcDisplayPNGCharacteristicsAccepted = transaction;
                                            break;
                                        }
                                    }

                                    if (tcDisplayPNGCharacteristicsAccepted != null) {
                                        break;
                                    }

                                } else {
                                    throw new AsmException(Outcome.FAILURE, "Invalid transaction content type");
                                }
                            }
                        }

                        // No acceptable transaction, or one with null or empty content, ends the
                        // request with FAILURE.
                        if (tcDisplayPNGCharacteristicsAccepted == null || tcDisplayPNGCharacteristicsAccepted.content == null || tcDisplayPNGCharacteristicsAccepted.content.equals("")) {
                            throw new AsmException(Outcome.FAILURE, "No proper transaction is found in the request.");
                        }

                        transactionContentType = tcDisplayPNGCharacteristicsAccepted.contentType;
                        transactionContent = tcDisplayPNGCharacteristicsAccepted.content;
                    }

                    // Called without the permit, since verifyUser takes it itself.
                    UserVerifyResponse userVerifyResponse = verifyUser(transactionContentType, transactionContent, b64Decode, activityProxy, matchExtensions, callerIdBase64, authenticateIn);

                    // Cancellations keep their own outcome when rethrown, so the layer above can
                    // tell them from denials.
                    if (userVerifyResponse.getOutcome() == Outcome.CANCELED || userVerifyResponse.getOutcome() == Outcome.SYSTEM_CANCELED) {
                        Logger.w("AuthenticatorCore", "Transaction cancelled by user");
                        throw new AsmException(userVerifyResponse.getOutcome(), "Transaction cancelled by user");
                    }

                    // The transaction confirmation result only applies when a transaction was shown
                    TCDisplayResponse tcResponse = transactionContent != null ? this.tcDisplayResponse : null;

                    // Base64 decoded transaction text if exist
                    byte[] base64DecodedTransaction = null;
                    if (transactionContent != null) {
                        // PNG content is decoded from the string, text content from its UTF-8
                        // bytes; both use the flags value 11.
                        if (transactionContentType.equals("image/png")) {
                            base64DecodedTransaction = Base64.decode(transactionContent, 11);
                        } else {
                            base64DecodedTransaction = Base64.decode(transactionContent.getBytes(Charsets.utf8Charset), 11);
                        }
                    }

                    // Content that decodes to zero bytes is rejected here as well as in
                    // verifyUser.
                    if (base64DecodedTransaction != null && base64DecodedTransaction.length == 0) {
                        Logger.e("AuthenticatorCore", "Nothing to display");
                        throw new AsmException(Outcome.FAILURE, "Nothing to display");
                    }

                    // if the user is verified, continue the signing.
                    if (userVerifyResponse.getOutcome() == Outcome.SUCCESS) {
                        if (userVerifyResponse.extensions != null) {
                            matchExtensions.addAll(userVerifyResponse.extensions);
                        }
                        // call sign only if the user is verified.
                        acquireLock();

                        AKProcessor.AKResponseParams akResponseParams;
                        final ArrayList<String> keyHandles;

                        try {
                            // The key handles are read under the permit; a single handle is
                            // remembered so that a deregistered-key error can remove its
                            // registration.
                            keyHandles = getKeyHandles(authenticateIn);
                            selectedKeyId = keyHandles.size() == 1 ? keyHandles.get(0) : null;
                            boolean needKSAttestation = extensionData.containsKey(IExtensionProcessor.ExtProcParamKey.KS_ATTESTATION_KEY);
                            // signWithAk consumes keyHandles, so the list is empty once it
                            // returns.
                            akResponseParams = signWithAk(base64DecodedTransaction, tcResponse, authenticateIn, userVerifyResponse, b64Decode, matchExtensions, keyHandles, needKSAttestation);
                        } finally {
                            lock.release();
                        }

                        // From here on the finally block runs AK post-processing, even if a later
                        // step throws.
                        result = true;
                        // Without an assertion the AK returned usernames: sign again with the selected one.
                        if (akResponseParams.assertion == null) {
                            // A result with neither assertion nor usernames is denied, and a
                            // second-factor authenticator is never allowed to choose among
                            // usernames.
                            if (akResponseParams.usernames.size() == 0) {
                                Logger.e("AuthenticatorCore", "No keyhandle returned");
                                throw new AsmException(Outcome.ACCESS_DENIED, "No keyhandle returned");
                            }
                            if (akInfo.generalInfo.isSecondFactorOnly) {
                                Logger.e("AuthenticatorCore", "No assertion is returned for this second factor authenticator");
                                throw new AsmException(Outcome.ACCESS_DENIED, "No assertion is returned for this second factor authenticator");
                            }

                            // Select one of the returned usernames, deregistering older duplicates
                            Username username = selectUsername(akResponseParams.usernames, authenticateIn, activityProxy);

                            //Prune set to the single registration to be used to complete the authentication request
                            keyHandles.clear();
                            // The second sign uses only the chosen user's key handle, and
                            // selectedKeyId follows it so an error cleans up the right
                            // registration.
                            keyHandles.add(username.keyHandle);
                            selectedKeyId = username.keyHandle;

                            acquireLock();
                            try {
                                final boolean needKSAttestation = extensionData.containsKey(IExtensionProcessor.ExtProcParamKey.KS_ATTESTATION_KEY);
                                akResponseParams = signWithAk(base64DecodedTransaction, tcResponse, authenticateIn, userVerifyResponse, b64Decode, matchExtensions, keyHandles, needKSAttestation);
                            } finally {
                                lock.release();
                            }
                        }

                        AuthenticateOut authenticateOut = new AuthenticateOut();
                        authenticateOut.assertion = akResponseParams.assertion;
                        authenticateOut.assertionScheme = akInfo.generalInfo.assertionScheme;

                        // Process extensions.
                        HashMap<IExtensionProcessor.ExtProcParamKey, String> extDataAK = new HashMap<>();
                        // The extension processors finish with the AK's attestation certificate
                        // and are handed the response's extension list.
                        extDataAK.put(IExtensionProcessor.ExtProcParamKey.KS_ATTESTATION_KEY, akResponseParams.KSAttestationX509);
                        extensionManager.finish(new ExtensionList(response.exts), extDataAK);

                        // The output is serialized with the shared Gson instance and cast to a
                        // JsonObject for the response.
                        response.responseData = (JsonObject) gson.toJsonTree(authenticateOut);
                        response.setOutcome(Outcome.SUCCESS);
                    } else {
                        Logger.e("AuthenticatorCore", "User is not verified");
                        throw new AsmException(Outcome.ACCESS_DENIED, "User is not verified");
                    }
                } else {
                    Logger.e("AuthenticatorCore", "User is not enrolled");
                    throw new AsmException(Outcome.USER_NOT_ENROLLED, "User is not enrolled");
                }

            } catch (AsmException e) {
                // Cancellation and too many attempts are only logged. For the two deregistered
                // errors the key ID is found from selectedKeyId, the AppID and the caller ID, and
                // that local registration is removed; every AsmException is then rethrown
                // unchanged.
                switch (e.error()) {
                    case CANCELED:
                        Logger.w("AuthenticatorCore", "User cancelled UAF ASM");
                    break;

                    case TOO_MANY_ATTEMPTS:
                        Logger.w("AuthenticatorCore", "User did too many attempts to authenticate");
                    break;

                    case DEREGISTERED_INVALID_KEY:
                    case DEREGISTERED_USER_NOT_ENROLLED:
                        // This removal runs without taking the permit.
                        database.removeRegistration(callerIdBase64,
                                                    authenticateIn.appID,
                                                    database.getKeyId(selectedKeyId,
                                                                      authenticateIn.appID,
                                                                      Base64.encodeToString(callerId, 11)));
                    break;

                    default:
                        Logger.e("AuthenticatorCore", "Failed to authenticate the user with authenticator", e);
                }

                // rethrow the exception to be handled by layer above
                throw e;
            } finally {
                // Post-processing depends on result, which is set only after the first sign call
                // returned.
                if (result) {
                    akProcessor.postProcessAK();
                }
            }
        } finally {
            tabulator.endTimer(AuthenticatorCore.class.getSimpleName() + ":authenticate");
        }
        return response;
    }


    /**
     * Validates the request, prepares the final challenge and extensions, enrolls the user with
     * the matcher, then runs the AK registration under the permit. On success it stores the record
     * locally for non-roaming authenticators and returns a RegisterOut; on failure it throws the
     * AK's outcome. AK post-processing runs in every case once validation has passed.
     */
    public synchronized ASMResponse register(RegisterIn regIn, List<Extension> exts, ActivityProxy activityProxy, String clientID) {
        tabulator.startTimer(AuthenticatorCore.class.getSimpleName() + ":register");
        // enroll the user and sign the finalchallenge

        String callerIDBase64;
        callerId = AppUtils.getCallerID(mContext, clientID);
        callerIDBase64 = Base64.encodeToString(callerId, 11);
        byte[] nonce = null;

        ASMResponse response = new ASMResponse();
        try {
            if (!regIn.isValid()) {
                Logger.e("AuthenticatorCore", "Invalid RegisterIn params");
                throw new AsmException(Outcome.FAILURE, "Invalid RegisterIn params");
            }

            if (!areExtensionsValid(exts)) {
                Logger.e("AuthenticatorCore", "Invalid inAsmExtensions");
                throw new AsmException(Outcome.FAILURE, "Invalid inAsmExtensions");
            }

            Logger.d("AuthenticatorCore", String.format("AppID for Register: %s", regIn.appID));

            boolean result = false;
            try {
                byte[] finalChallenge = akProcessor.prepareFinalChallenge(regIn.finalChallenge);

                if (finalChallenge == null) {
                    throw new AsmException(Outcome.FAILURE, "Value \"finalChallenge\" is null");
                }

                // Initialize the extensions.
                ExtensionList asmExtensions = new ExtensionList(exts);
                HashMap<IExtensionProcessor.ExtProcParamKey, String> extensionData = new HashMap<>();
                extensionManager.start(asmExtensions, extensionData, activityProxy);

                // If the key attestation extension asks for it, derive a nonce to be used as KS attestation challenge.
                if (extensionData.containsKey(IExtensionProcessor.ExtProcParamKey.KS_ATTESTATION_KEY)) {
                    Logger.i("AuthenticatorCore", "Request attestation certificate chain");
                    try {
                        nonce = MessageDigest.getInstance("SHA256").digest(regIn.finalChallenge.getBytes(Charsets.utf8Charset));
                    } catch (NoSuchAlgorithmException e) {
                        Logger.e("AuthenticatorCore", "Failed to calculate nonce", e);
                        throw new AsmException(Outcome.FAILURE, "Failed to calculate nonce");
                    }
                }

                // Registration always uses the enroll dialog title as the prompt format.
                addPromptExtension(asmExtensions, mContext.getString(R.string.enroll_dialog_title));

                // Process extensions
                List<IMatcher.Extension> matchExtensions = new ArrayList<>();
                for (Extension clientExt : asmExtensions.getExtensions()) {
                    Logger.i("AuthenticatorCore", String.format("Extension %s will be forwarded to AK", clientExt.id));
                    IMatcher.Extension ext = toMatcherExtension(clientExt);
                    matchExtensions.add(ext);
                }

                // verify the user(or enroll user)
                UserVerifyResponse userVerifyResponse = enrollUser(finalChallenge, activityProxy, matchExtensions, callerIDBase64, regIn);

                // enrollUser returns SUCCESS or throws, so this check only guards the returned
                // outcome.
                if (userVerifyResponse.getOutcome() != Outcome.SUCCESS) {
                    Logger.e("AuthenticatorCore", "Failed to enroll user");
                    throw new AsmException(Outcome.ACCESS_DENIED, "Failed to enroll user");
                }

                Logger.i("AuthenticatorCore", String.format("Is AppID expected: %s, is RoamingAuthenticator: %s", akInfo.additionalInfo.expectAPPID, akInfo.generalInfo.isRoamingAuthenticator));

                final AKProcessor.AKResponseParams akResponseParams;
                acquireLock();
                try {
                    akResponseParams = runAkRegistration(regIn, userVerifyResponse, finalChallenge, nonce, matchExtensions);
                    byte[] akConfig = akResponseParams.additionalAKInfoToBeStored;
                    // The AK configuration is stored before the outcome is checked, so it is kept
                    // even when the registration itself fails.
                    if (akConfig != null && !akInfo.generalInfo.isRoamingAuthenticator) {
                        database.storeAKConfig(Base64.encodeToString(akConfig, 11));
                    }
                    result = (akResponseParams.getOutcome() == Outcome.SUCCESS);

                    if (result) {
                        akResponseParams.regToBeStored.callerID = callerIDBase64;
                        akResponseParams.regToBeStored.appID = regIn.appID;
                        // The wall-clock time in milliseconds is what mergeUsernames compares to
                        // keep the newest registration per user.
                        akResponseParams.regToBeStored.timeStamp = System.currentTimeMillis();

                        // A non-empty user ID must decode as Base64, or the registration fails
                        // with INVALID_MESSAGE before anything is stored.
                        if (userVerifyResponse.userId != null && !userVerifyResponse.userId.equals("")) {
                            Logger.d("AuthenticatorCore", "UserID is not null");
                            try {
                                Base64.decode(userVerifyResponse.userId, Base64.DEFAULT);
                                akResponseParams.regToBeStored.userID = userVerifyResponse.userId;
                            } catch (IllegalArgumentException e) {
                                throw new AsmException(Outcome.INVALID_MESSAGE);
                            }
                        }

                        // add the registration to db
                        if (!akInfo.generalInfo.isRoamingAuthenticator) {
                            // Data the matcher stashed under the enrollUser key ID is moved onto
                            // the new record before the record is added.
                            database.transferStashedData(userVerifyResponse.matcherInParams.getKeyId(), akResponseParams.regToBeStored);
                            database.addRegistration(akResponseParams.regToBeStored);
                        }

                        // RegisterOut
                        RegisterOut registerOut = new RegisterOut();
                        registerOut.assertion = akResponseParams.assertion;
                        registerOut.assertionScheme = akInfo.generalInfo.assertionScheme;

                        // Process extensions.
                        HashMap<IExtensionProcessor.ExtProcParamKey, String> extDataAK = new HashMap<>();
                        extDataAK.put(IExtensionProcessor.ExtProcParamKey.KS_ATTESTATION_KEY, akResponseParams.KSAttestationX509);
                        extensionManager.finish(new ExtensionList(response.exts), extDataAK);

                        response.responseData = (JsonObject) gson.toJsonTree(registerOut);
                        response.setOutcome(Outcome.SUCCESS);
                    } else {
                        Logger.e("AuthenticatorCore", "AK failed to register");

                        // with no registrations left, the AKConfig can be erased
                        if (!database.hasRegistrations() && !akInfo.generalInfo.isRoamingAuthenticator) {
                            database.storeAKConfig("");
                        }
                        throw new AsmException(akResponseParams.getOutcome(), "AK failed to register");
                    }
                } finally {
                    lock.release();
                }
            } catch (AsmException e) {
                if (e.error().equals(Outcome.CANCELED)) {
                    Logger.w("AuthenticatorCore", "User cancelled to register UAF");
                } else {
                    Logger.e("AuthenticatorCore", "Failed to register UAF credentials", e);
                }
                // rethrow the error to be handled by the protocol layer
                throw new AsmException(e.error());
            } finally {
                akProcessor.postProcessAK();
            }
        }
        finally {
            tabulator.endTimer(AuthenticatorCore.class.getSimpleName() + ":register");
        }
        return response;
    }

    /**
     * Holds the permit for the whole request, AK calls included. The AppID must be non-empty and
     * at most 512 characters, and the key ID non-null. An empty key ID deletes every registration
     * of this caller under that AppID; any other key ID deletes just that one, letting exceptions
     * propagate.
     */
    public synchronized ASMResponse deregister(DeregisterIn deregIn, List<Extension> exts, String clientID) {
        tabulator.startTimer(AuthenticatorCore.class.getSimpleName() + ":deregister");
        callerId = AppUtils.getCallerID(mContext, clientID);
        ASMResponse asmResponse = new ASMResponse();

        acquireLock();
        try {
            if (deregIn.appID == null || deregIn.appID.equals("") || deregIn.appID.length() > 512 || deregIn.keyID == null) {
                Logger.e("AuthenticatorCore", "Invalid DeregisterIn params");
                throw new AsmException(Outcome.FAILURE, "Invalid DeregisterIn params");
            }

            if (deregIn.keyID.equals("")) {
                // The response starts as SUCCESS and each failing key ID overwrites it, so the
                // last failure wins and the remaining key IDs are still tried. With k1, k2, k3
                // where k2 throws, k3 is still deleted and the outcome is k2's.
                asmResponse.setOutcome(Outcome.SUCCESS);

                final String callerIDBase64 = Base64.encodeToString(callerId, 11);
                // The full grouped list for this caller is built, and entries for other AppIDs are
                // skipped below.
                final GetRegistrationsOut regsOut = buildRegistrationsOut(callerIDBase64);

                for (GetRegistrationsOut.AppRegistration appReg : regsOut.appRegs) {
                    if (!deregIn.appID.equals(appReg.appID)) {
                        continue;
                    }
                    for (String keyID : appReg.keyIDs) {
                        // Only key IDs listed under the AppID given in the request are
                        // deregistered.
                        try {
                            ASMResponse deregisterResponse = deleteRegistration(deregIn.appID, keyID, exts);
                            // If any registration failed to deregister, indicate the outcome with its value.
                            if (deregisterResponse.getOutcome() != Outcome.SUCCESS) {
                                asmResponse.setOutcome(deregisterResponse.getOutcome());
                            }
                        } catch (AsmException e) {
                            asmResponse.setOutcome(e.error());
                        }
                    }
                }
            } else {
                asmResponse = deleteRegistration(deregIn.appID, deregIn.keyID, exts);
            }
        } finally {
            lock.release();
        }
        tabulator.endTimer(AuthenticatorCore.class.getSimpleName() + ":deregister");

        return asmResponse;
    }

    /**
     * Not synchronized. Fetches fresh AK info without the permit, updates the database index and
     * enrollment flag under it, then copies the listed fields into the existing akInfo. The
     * enrollment check runs before the roaming flag is refreshed, so it uses the previous value.
     * The shared generalInfo object itself is returned.
     */
    public AuthenticatorInfo getInfo() {
        AKProcessor.AkAuthnrInfo newAkInfo = akProcessor.getAKInfo(akInfo.generalInfo.aaid);
        acquireLock();
        try {
            database.setAuthenticatorIndex(newAkInfo.generalInfo.authenticatorIndex);
            akInfo.generalInfo.isUserEnrolled = checkUserEnrolled();
        }
        finally {
            lock.release();
        }
        akInfo.additionalInfo = newAkInfo.additionalInfo;
        akInfo.generalInfo.authenticatorIndex = newAkInfo.generalInfo.authenticatorIndex;
        akInfo.generalInfo.asmVersions = newAkInfo.generalInfo.asmVersions;
        akInfo.generalInfo.assertionScheme = newAkInfo.generalInfo.assertionScheme;
        akInfo.generalInfo.authenticationAlgorithm = newAkInfo.generalInfo.authenticationAlgorithm;
        akInfo.generalInfo.attestationTypes = newAkInfo.generalInfo.attestationTypes;
        akInfo.generalInfo.supportedExtensionIDs = newAkInfo.generalInfo.supportedExtensionIDs;
        akInfo.generalInfo.keyProtection = newAkInfo.generalInfo.keyProtection;
        akInfo.generalInfo.matcherProtection = newAkInfo.generalInfo.matcherProtection;
        akInfo.generalInfo.isSecondFactorOnly = newAkInfo.generalInfo.isSecondFactorOnly;
        akInfo.generalInfo.isRoamingAuthenticator = newAkInfo.generalInfo.isRoamingAuthenticator;
        akInfo.generalInfo.tcDisplay = newAkInfo.generalInfo.tcDisplay;
        akInfo.generalInfo.tcDisplayContentType = newAkInfo.generalInfo.tcDisplayContentType;

        akInfo.generalInfo.tcDisplayPNGCharacteristics = newAkInfo.generalInfo.tcDisplayPNGCharacteristics;
        akInfo.generalInfo.attachmentHint = IAuthenticatorKernel.AttachmentHint.getUafValue(authenticatorKernel.getAttachmentHint());

        // Title and description are read from string resources on every call.
        akInfo.generalInfo.description = mContext.getString(descriptor.getDescription());
        akInfo.generalInfo.title = mContext.getString(descriptor.getTitle());
        return akInfo.generalInfo;
    }

    public boolean hasAsmVersion(Version asmVersion) {
        // Checks against the version list last copied by initialize or getInfo.
        return akInfo.generalInfo.asmVersions.contains(asmVersion);
    }

    public long getReferenceID() {
        // The AK's authenticator index, widened to long.
        return akInfo.generalInfo.authenticatorIndex;
    }

    /**
     * Returns the caller's registrations grouped by AppID as JSON, built under the permit. An
     * AsmException is logged and rethrown; the IllegalArgumentException for an empty caller ID
     * passes through unlogged.
     */
    public synchronized ASMResponse getRegistrations(String clientID) {
        callerId = AppUtils.getCallerID(mContext, clientID);
        ASMResponse response = new ASMResponse();

        acquireLock();
        try {
            String callerIDBase64 = Base64.encodeToString(callerId, 11);
            response.responseData = (JsonObject) gson.toJsonTree(buildRegistrationsOut(callerIDBase64));
            response.setOutcome(Outcome.SUCCESS);
        } catch (AsmException e) {
            Logger.e("AuthenticatorCore", "Failed to get registrations", e);
            throw e;
        } finally {
            lock.release();
        }
        return response;
    }

    /**
     * Must run before any other method. The matcher comes from the descriptor's class name and the
     * kernel from the AK selector for the chosen AAID; a null kernel fails with FAILURE. The
     * database, general info, anti-hammering and registration check then run under the permit, and
     * extension processors are created last.
     */
    public void initialize(Context context, IAuthenticatorDescriptor.AAIDInfo chosenAAID) {
        Logger.i("AuthenticatorCore", "initialize");

        mContext = context;

        matcher = DescriptorLoader.loadAuthenticatorUIFromClassName(descriptor.getMatcherClass(), mContext, ProtocolType.UAF);

        authenticatorKernel = DescriptorLoader.loadAKSelectorFromClassName(matcher, descriptor, mContext, ProtocolType.UAF, chosenAAID).getAuthenticatorKernel();
        if (authenticatorKernel == null) {
            throw new AsmException(Outcome.FAILURE, "LoadAKSelector failed. No AAID Selected");
        }

        akProcessor = new AKProcessor(authenticatorKernel);
        akInfo = akProcessor.getAKInfo(chosenAAID.aaid);

        acquireLock();
        try {
            initAuthenticatorStore(context);

            populateGeneralInfo();

            // Anti-hammering is set up only for non-roaming authenticators and receives this
            // instance as its erase callback.
            if (!akInfo.generalInfo.isRoamingAuthenticator) {
                antiHammering = new AntiHammering(database, this);
            }

            if (!akInfo.generalInfo.isRoamingAuthenticator) {
                database.validateUserRegistrations(this.matcher);
            }
        } finally {
            lock.release();
        }

        List<IExtensionProcessor> extensionProcessors = new ArrayList<>();
        ArrayList<String> classNames = descriptor.getExtensionProcessors();
        if (classNames != null) {
            try {
                // Each configured processor class needs a public no-argument constructor; any
                // failure to load or create one aborts initialize with IllegalArgumentException.
                for (String className : classNames) {
                    Class extensionClass = Class.forName(className);
                    Object extensionObject = extensionClass.getConstructor(new Class[]{}).newInstance(new Object[]{});
                    extensionProcessors.add((IExtensionProcessor) extensionObject);
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("Failed to initialize the extension processor", e);
            }
        }

        // Add internal extension processors
        extensionProcessors.add(new KeyAttestation(mContext));

        this.extensionManager = new ExtensionManager(extensionProcessors);
    }

    public ASMResponse openSettings(ActivityProxy activityProxy) {
        ASMResponse response = new ASMResponse();
        // Settings open only for non-roaming authenticators whose matcher is not AK-managed; the
        // response reports SUCCESS in every case.
        if (!akInfo.generalInfo.isRoamingAuthenticator) {
            if (MatcherParamsHelper.getMatcherType(descriptor.isAKManagedMatcher(), akInfo.generalInfo.isRoamingAuthenticator, matcher) != MatcherParamsHelper.AuthenticatorMatcherType.MATCHER_TYPE_AKMANAGED) {
                matcher.settings(MatcherParamsHelper.createMatcherManageInParams(matcher, antiHammering, akInfo.generalInfo.aaid, activityProxy));
            }
        }

        response.setOutcome(Outcome.SUCCESS);
        return response;
    }

    /**
     * Takes the permit and deletes every stored registration with an empty extension list; an
     * exception from one deletion ends the loop and propagates. It is not synchronized, so it can
     * run alongside getInfo, openSettings or hasAsmVersion.
     */
    @Override
    public void onErase() {
        acquireLock();
        try {
            final ArrayList<Extension> exts = new ArrayList<>();
            for (AuthenticatorDatabase.RegistrationRecord record : database.getRegistrations()) {
                deleteRegistration(record.appID, record.keyID, exts);
            }
        } finally {
            lock.release();
        }
    }
}
