/*
 * Connects the app SDK's FIDO UAF calls to a UAF client. The client is either a client app on the
 * device, reached by AIDL or by intents, or a local in-process client. For a remote client, init
 * picks the client once and stores it in the static selectedClient, which later process calls
 * read. For an AIDL client, init waits on a main-looper handler before it sets up intents. process
 * checks the request type, rewrites the request JSON with the user name and extensions, picks a
 * transport, sends the request, and reads the user verification method from the first assertion;
 * checkAuthPossible and autoSetSignature both run silent policy checks through it.
 */
package com.dorrotro.android.client.appsdk.uaf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.FidoIn;
import com.dorrotro.android.client.appsdk.FidoOut;
import com.dorrotro.android.client.appsdk.IAppSDK;
import com.dorrotro.android.client.appsdk.ProtocolType;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.commlib.UafAidlCommClient;
import com.dorrotro.android.client.appsdk.commlib.UafIntentCommClient;
import com.dorrotro.android.client.appsdk.commlib.UafLocalCommClient;
import com.dorrotro.android.client.appsdk.common.AppSdkBase;
import com.dorrotro.android.client.asm.api.UserVerification;
import com.dorrotro.android.client.commlib.ICommunicationClient;
import com.dorrotro.android.client.extension.IExtensionList;
import com.dorrotro.android.client.metrics.Tabulator;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.ActivityStarter;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.AppUtils;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.SelectFromDialogActivity;
import com.dorrotro.android.uaf.framework.agent.UafAppSdkAidl;
import com.dorrotro.android.uaf.framework.agent.UafAppSdkIntent;
import com.dorrotro.android.uaf.framework.service.UafIntentProcessor;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.fidoalliance.intent.api.UAFIntentType;
import org.fidoalliance.uaf.client.UAFMessage;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The type implements {@link IAppSDK} supporting FIDO UAF
 * {@link ProtocolType}.
 */
public class UafAppSDKProxy extends AppSdkBase {
    private final Tabulator tabulator = Tabulator.getInstance();
    private final String tag = UafAppSDKProxy.class.getSimpleName();
    /**
     * Starts with no permits and is fair, so the acquire in init blocks until onHandlerMessage
     * releases a permit when the handler gets a message after the AIDL init.
     */
    private final Semaphore semaphore2 = new Semaphore(0, true);
    /**
     * Bound to the main looper and passed to the AIDL init; each message it receives releases one
     * semaphore permit.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> onHandlerMessage(msg));
    /**
     * Static, so every instance in the process shares the choice. It is null when no client has
     * been chosen or the last AIDL init failed, and createCommunicationClient then returns no
     * client.
     */
    private static Pair<IpcType, String> selectedClient;

    /**
     * Initialize a new {@code UafAppSDKProxy} instance
     *
     * @param mClientLocation location of the client to be used by the SDK
     */
    public UafAppSDKProxy(final IAppSDK.ClientLocation mClientLocation) {
        // The location decides the whole path: both init and createCommunicationClient switch on
        // it.
        this.mClientLocation = mClientLocation;
        if (mClientLocation == IAppSDK.ClientLocation.LOCAL_CLIENT) {
            Logger.i(tag, "Using Local client");
        }
    }

    /**
     * Extracts the user verification method bit field from the "fido.uaf.uvm"
     * extension of the passed base64url encoded assertion TLV object.<br>
     * @param assertionInfo base64url encoded assertion TLV object
     * @return user verification method bit field (see {@link UserVerification} for possible values), 0 if not found
     */
    private int findUserVerificationMethod(String assertionInfo) {
        // Walks the decoded TLV stream as a small state machine. tagId is the only tag acted on
        // next, moving from extension to extension id to extension data; every other tag is
        // skipped or descended into.
        int tagId = 0x3E12;
        byte[] uvmExtensionId = new byte[] { 0x66, 0x69, 0x64, 0x6F, 0x2E, 0x75, 0x61, 0x66, 0x2E, 0x75, 0x76, 0x6D };
        int userVerificationMethodTagId = 0x2E14;
        ByteBuffer buf = ByteBuffer.wrap(Base64.decode(assertionInfo,  Base64.URL_SAFE));
        buf.order(ByteOrder.LITTLE_ENDIAN);
        while(buf.hasRemaining()) {
            // Each entry starts with a 16-bit tag and a 16-bit length, read little-endian and
            // masked to unsigned. For example, the bytes 12 3E 0A 00 give tag 0x3E12 and length
            // 10.
            int tag = buf.getShort() & 0xFFFF;
            int length = buf.getShort() & 0xFFFF;
            if (tag != tagId) {
                // skip values of primitive tags, descend into composite ones
                if (tag < 0x3000) {
                    ((Buffer) buf).position(buf.position() + length);
                }
                // A composite tag leaves the position at the start of its value, so the next read
                // is its first child.
                continue;
            }
            switch (tag) {
                case 0x3E12: { // extension
                    // The extension tag is composite, so its length is not skipped and its id
                    // entry is read next.
                    tagId = 0x2E13;
                    break;
                }
                case 0x2E13: { // extension id
                    byte[] incomingId = new byte[length];
                    buf.get(incomingId, 0, length);
                    // A matching id moves on to the data tag. Any other id returns to looking for
                    // the next extension, and that extension's primitive data is then skipped.
                    if(Arrays.equals(incomingId, uvmExtensionId)) {
                        tagId = userVerificationMethodTagId;
                    } else {
                        tagId = 0x3E12;
                    }
                    break;
                }
                case 0x2E14: { // extension data
                    // Reads the value as a 32-bit little-endian int, whatever length the entry
                    // declares.
                    return buf.getInt();
                }
                default: {
                    // ignore
                }
            }
        }
        // Reached when the buffer ends before a matching extension's data is found, for example on
        // an empty assertion.
        return 0;
    }

    private enum IpcType {
        Intent, Service
    }

    /**
     * Result of buildAugmentedMessage. json is the rewritten request, or null when there was no
     * request. deregOnly decides in createCommunicationClient whether an AIDL client may carry the
     * request.
     */
    private static class AugmentedMessage {
        String json = null;
        boolean deregOnly = true;
    }

    /**
     * Lists the installed intent-based UAF clients, plus the AIDL ones only when the
     * useAidlService config is true. It returns null when there are no intent clients, takes the
     * only one directly, and shows a selection dialog for several. The pick is typed Service when
     * its package is also in the AIDL list, else Intent.
     */
    private Pair<IpcType, String> chooseClientPackage() { // NOPMD brain method
        UafAidlCommClient service = new UafAidlCommClient(mContext);
        UafIntentCommClient intent = new UafIntentCommClient(mContext, null);
        String[] serviceClients = new String[0];
        if (AppSDKConfig.getInstance(mContext).get(AppSDKConfig.Key.useAidlService).getAsBoolean()) {
            serviceClients = service.getServiceModuleList(null);
        }
        String[] intentClients = intent.getServiceModuleList(null);


        // Only intent clients are candidates; the AIDL list is used only to decide the IPC type of
        // the chosen package.
        ArrayList<String> clientPkgs = new ArrayList<>(Arrays.asList(intentClients));
        final ArrayList<String> labels = new ArrayList<>();

        PackageManager pm = mContext.getPackageManager();
        String pkg = null;
        // labels and clientPkgs must stay index-aligned for the dialog result, so an unresolvable
        // package is removed and gets no label.
        for (Iterator<String> it = clientPkgs.iterator(); it.hasNext();) {
            try {
                pkg = it.next();
                ApplicationInfo appInfo = pm.getApplicationInfo(pkg, 0);

                String pkgNickname = mContext.getString(R.string.nnl_appsdk_unknown);
                if (appInfo != null) {
                    pkgNickname = (String) pm.getApplicationLabel(appInfo);
                }
                labels.add(pkgNickname);

            } catch (PackageManager.NameNotFoundException e) {
                it.remove();
                Logger.e(tag,"No application with " + pkg + " found", e);
            }
        }

        if (clientPkgs.size() == 0) {
            return null;
        }
        int index = 0;
        if (clientPkgs.size() != 1) {
            // user has to make the selection

            Intent selectDialog = new Intent(mContext, SelectFromDialogActivity.class);
            selectDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            selectDialog.putStringArrayListExtra("DIALOGLIST", labels);
            selectDialog.putExtra("DIALOGTITLEID",
                    mContext.getString(R.string.nnl_appsdk_select_fido_client));
            // Shows the dialog of labels and takes the returned Integer as an index into
            // clientPkgs.
            Integer intentSelected = (Integer) ActivityStarter.
                    startActivityForResult(ActivityProxy.createFromAppContext(mContext, false), selectDialog, null, 0);

            // A null or negative result keeps index 0, so the first client is used.
            if (null != intentSelected && intentSelected >= 0) {
                index = intentSelected;
            }
        }
        String clientPackage = clientPkgs.get(index);
        // For example, with intent clients [a, b], AIDL clients [b] and a pick of index 1, b is in
        // both lists, so the result is (Service, b).
        if (Arrays.asList(serviceClients).contains(clientPackage)) {
            // use AIDL service
            return new Pair<>(IpcType.Service, clientPackage);
        }

        return new Pair<>(IpcType.Intent, clientPackage);
    }

    /**
     * Clears the static choice, so the next REMOTE_CLIENT init runs chooseClientPackage again.
     */
    public static void resetSelectedMfac() {
        selectedClient = null;
    }

    @Override
    public void autoSetSignature(final ActivityProxy activityProxy, final String faId) {
        autoSetSignature(activityProxy, faId, null, null);
    }

    @Override
    public void autoSetSignature(final ActivityProxy activityProxy, final String faId, final String candidateSignature) {
        autoSetSignature(activityProxy, faId, candidateSignature, null);
    }

    /**
     * Chooses which of the app's signing certificates AppUtils holds, and so which facet ID is
     * computed. It tries the priority signatures first, in the given order, then every signature
     * in package order, testing each with checkAuthPossible for faId; the first SUCCESS wins. If
     * none succeeds, it sets candidateSignature, or else the first package signature. If the
     * package lookup fails, nothing is set.
     */
    @SuppressLint("PackageManagerGetSignatures")
    @Override
    public void autoSetSignature(final ActivityProxy mActivityProxy, final String faId, final String candidateSignature, final String[] signaturePriority) {
        ResultType resultUafSDK;

        // iterate through the signatures and check auth possible
        final Context appContext = mActivityProxy.getApplicationContext();
        final String packageName = appContext.getPackageName();
        PackageInfo packageInfo;

        try {
            packageInfo = appContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (final PackageManager.NameNotFoundException e) {
            Logger.e(tag, "Failed to get signature for " + packageName, e);
            return;
        }

        final Signature[] signatures = packageInfo.signatures;
        final int signaturesLen = signatures.length;
        final int priorityLen = (null != signaturePriority) ? signaturePriority.length : 0;
        boolean isRegistered = false;

        // try the priority signatures
        for (int i = 0; i < priorityLen && !isRegistered; i++) {
            for (int k = 0; k < signaturesLen && !isRegistered; k++) {
                // Each priority entry is parsed as the text form of a Signature and matched
                // against the package signatures by Signature.equals.
                final Signature sig = new Signature(signaturePriority[i]);
                if (signatures[k].equals(sig)) {
                    // setSignature must come before checkAuthPossible so that the policy check
                    // runs under this signature's facet ID.
                    AppUtils.setSignature(signatures[k]);
                    resultUafSDK = checkAuthPossible(mActivityProxy, faId, null);
                    if (ResultType.SUCCESS == resultUafSDK) {
                        isRegistered = true;
                        Logger.i(tag, "Priority signature has registrations. Using facet ID: " + AppUtils.computeFacetID(mActivityProxy.getApplicationContext(), null, AppUtils.Algorithm.SHA1));
                    }
                }
            }
        }

        int m = 0;
        // Runs only when no priority signature succeeded. It also retries signatures that were
        // already tried as priority ones.
        while (!isRegistered && m < signaturesLen) {
            AppUtils.setSignature(signatures[m]);
            resultUafSDK = checkAuthPossible(mActivityProxy, faId, null);
            if (ResultType.SUCCESS == resultUafSDK) {
                isRegistered = true;
                Logger.i(tag, "Nonpriority signature has registrations. Using facet ID: " + AppUtils.computeFacetID(mActivityProxy.getApplicationContext(), null, AppUtils.Algorithm.SHA1));
            }
            m++;
        }

        if (!isRegistered) {
            if (null != candidateSignature) {
                AppUtils.setSignature(candidateSignature);
                Logger.i(tag, "No registrations found. Using default facet ID: " + AppUtils.computeFacetID(mActivityProxy.getApplicationContext(), null, AppUtils.Algorithm.SHA1));
            } else {
                AppUtils.setSignature(signatures[0]);
                Logger.i(tag, "No registrations found. Using first facet ID: " + AppUtils.computeFacetID(mActivityProxy.getApplicationContext(), null, AppUtils.Algorithm.SHA1));
            }
        }
    }

    @Override
    public ResultType checkAuthPossible(final ActivityProxy mActivityProxy, final String appID) {
        return checkAuthPossible(mActivityProxy, appID, null);
    }

    /**
     * @param mActivityProxy {@link ActivityProxy} activity proxy
     * @param appID          application ID
     * @param authPolicy     authentication policy. If not specified a default policy accepting all UAFV1TLV may be used.
     * @return {@link ResultType} result
     */
    @Override
    public ResultType checkAuthPossible(final ActivityProxy mActivityProxy, final String appID, final String authPolicy) {


        // Builds a one-element Auth request for appID, with a fixed challenge and serverData and
        // the given or default policy, and sends it as a silent CHECK_POLICY. Only the returned
        // status is used.
        final FidoIn fidoAuth = new FidoIn();
        // A null appID is sent as an empty string.
        final String appIDArg = appID == null ? "" : appID;
        final String accepted = (authPolicy != null) ?
                authPolicy :
                "{\"accepted\":[[{\"assertionSchemes\": [\"UAFV1TLV\"], \"authenticationAlgorithms\":[1, 2, 3, 4, 5, 6, 7, 8, 9] }]]}";
        fidoAuth.fidoRequest = "[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"Auth\",\"appID\":\""
                + appIDArg
                + "\",\"serverData\":\"any\"},"
                + "\"challenge\":\"n_1rVKXiuEof6V9sjESwmMVmqXqEH7tWx2FWjAoZoMQ\",\"policy\":"
                + accepted
                +
                "}]";
        fidoAuth.checkPolicyOnly = true;
        fidoAuth.uafIntent = "CHECK_POLICY";

        fidoAuth.setCallerActivityProxy(mActivityProxy);

        final FidoOut res = process(fidoAuth);
        return res.fidoStatus;
    }

    @Override
    public ProtocolType getProtocolType() {
        return ProtocolType.UAF;
    }

    @Override
    public boolean hasPlatformAuthenticator(ActivityProxy mActivityProxy) {
        // Reports true for every client location.
        return true;
    }
    /**
     * Releases the permit that init waits on for AIDL; returning false lets the Handler's own
     * handleMessage run as well.
     */
    private boolean onHandlerMessage(Message m) {
        semaphore2.release();
        return false;
    }

    /**
     * @param ctx {@link Context} activity context
     * @return {@link ResultType} result type of initialization
     */
    @Override
    public ResultType init(final Context ctx) {
        // AppSdkBase init runs first. ALREADY_INITIALIZED and any failure return before the client
        // choice is touched.
        final ResultType r = super.init(ctx);
        if (r == ResultType.ALREADY_INITIALIZED) {
            Logger.i(tag, "UafAppSDKProxy init: " + r);
            return r;
        }
        if (r != ResultType.SUCCESS) {
            Logger.e(tag, "UafAppSDKProxy AppSDKBase init failed with an error: " + r.toString());
            return r;
        }
        ResultType resultCode = ResultType.SUCCESS;

        // Initialize only the client which process is specified during AppSDK initialization.
        switch (mClientLocation) {
            case REMOTE_CLIENT:
                // Caching the reference to the chosen client before subsequent calls.
                if (selectedClient == null) {
                    // perform the task only once
                    synchronized (UafAppSDKProxy.class) {
                        // Checked again under the class lock, so a choice made by another thread
                        // in the meantime is kept.
                        if (selectedClient == null) {
                            selectedClient = chooseClientPackage();
                        }
                    }
                    if (selectedClient == null) {
                        // No installed client; selectedClient stays null, so a later init tries
                        // again.
                        return ResultType.NOT_INSTALLED;
                    }
                }

                Logger.i("ConfigReporter", "Client: " + selectedClient.first.name() + "/" + selectedClient.second);

                //try AIDL first
                if (selectedClient.first.equals(IpcType.Service)) {
                    Logger.i(tag, "Trying initialize appsdk with AIDL");
                    // Takes the AIDL init result, then blocks on the semaphore until the handler
                    // gets a message. An interrupt counts as FAILURE.
                    resultCode = UafAppSdkAidl.Instance().init(ctx.getApplicationContext(), handler, selectedClient.second);
                    try {
                        semaphore2.acquire();
                    } catch (InterruptedException e) {
                        Logger.w(tag, "Error while initializing App SDK with AIDL", e);
                        resultCode = ResultType.FAILURE;
                    }
                    if (resultCode != ResultType.SUCCESS) {
                        // Clearing the static choice makes the next init choose again instead of
                        // reusing the client that failed.
                        selectedClient = null;   // remove failed MFAC from selectedMfac
                        return ResultType.NOT_COMPATIBLE;
                    }
                }
                // Intent init also runs for Service clients, because createCommunicationClient
                // sends their non-silent requests by intent.
                if (resultCode == ResultType.SUCCESS) {
                    Logger.i(tag, "Trying initialize appsdk with Intents");
                    resultCode = ResultType.fromOutcome(
                            UafAppSdkIntent.instance().init(ctx, null, selectedClient.second));
                }
                if (resultCode == ResultType.SUCCESS) {
                    // isInitialized is set only when every init step for the chosen client
                    // succeeded.
                    isInitialized = true;
                }
                break;

            case LOCAL_CLIENT:
                Logger.i(tag, "Init done, returning SUCCESS");
                // A local client needs no choice or IPC setup.
                isInitialized = true;
                break;

            default:
                Logger.e(tag, "Invalid client location parameter");
                throw new IllegalArgumentException("Invalid client location parameter");

        }

        return resultCode;
    }

    @Override
    public FidoOut process(final FidoIn fidoIn) {
        // Paired with endTimer in the finally block, so every return path, exceptions included,
        // stops the timer.
        tabulator.startTimer(tag + ":uafProxy.process");

        try {

            assertState();
            FidoOut fidoOut;
            if (null == fidoIn.uafIntent) {
                fidoOut = new FidoOut().setStatus(ResultType.PROTOCOL_ERROR);
                return fidoOut;
            }
            // Only DISCOVER, UAF_OPERATION and CHECK_POLICY are forwarded. Any other name returns
            // FAILURE without contacting a client.
            if (!(fidoIn.uafIntent.equals(UAFIntentType.DISCOVER.name()) ||
                    fidoIn.uafIntent.equals(UAFIntentType.UAF_OPERATION.name()) ||
                    fidoIn.uafIntent.equals(UAFIntentType.CHECK_POLICY.name()))) {
                fidoOut = new FidoOut().setStatus(ResultType.FAILURE);
                return fidoOut;
            }

            final Gson gson = new GsonBuilder().create();
            final Intent uafIntent = new Intent();
            // The intent carries the type name, the message as UAFMessage JSON, optional channel
            // bindings, and a "remote" extra whose presence alone marks a remote request.
            uafIntent.putExtra("UAFIntentType", fidoIn.uafIntent);
            final UAFMessage msg = new UAFMessage();
            AugmentedMessage augmentedMsg = buildAugmentedMessage(fidoIn);
            msg.uafProtocolMessage = augmentedMsg.json;

            uafIntent.putExtra("message", gson.toJson(msg));

            final Map<String, String> channelBindings = fidoIn.channelBindings;
            if (null != channelBindings) {
                uafIntent.putExtra("channelBindings", gson.toJson(channelBindings));
            }
            if (fidoIn.remote) {
                uafIntent.putExtra("remote", "");
            }

            ICommunicationClient client = createCommunicationClient(fidoIn, augmentedMsg);
            // A null client means no transport is available: either no remote client is chosen or
            // the local client could not be created.
            if (client == null) {
                fidoOut = new FidoOut().setStatus(ResultType.NOT_INSTALLED);
                return fidoOut;
            }

            // Cleared before sending, so the response awaited below belongs to this request.
            clearPendingResponse();
            client.sendRequest("MFAC:NNL", null, uafIntent, new CommunicationResponse());

            fidoOut = waitForResponse();
            // isPlatformAuthenticator is true only for the local client.
            fidoOut.isPlatformAuthenticator = mClientLocation == IAppSDK.ClientLocation.LOCAL_CLIENT;
            fidoOut.subSystem = AppSDKException.SubSystem.UAF;
            try {
                if (fidoOut.fidoResponse != null) {
                    // Modality comes from the first assertion of the first response entry. A
                    // response without that path raises JSONException and leaves modality unset.
                    String assertionInfo = new JSONArray(fidoOut.fidoResponse).getJSONObject(0).getJSONArray("assertions")
                            .getJSONObject(0).getString("assertion");
                    fidoOut.modality = UserVerification.getTitle(mContext, findUserVerificationMethod(assertionInfo));
                }
            } catch (JSONException e) {
                Logger.w(tag, "Failed to get assertions form fidoResponse");
            }
            // Reached only after a reply was handled; the early returns above leave the caller
            // activity as it is.
            fidoIn.finishActivity();
            return fidoOut;
        } finally {
            tabulator.endTimer(tag + ":uafProxy.process");
        }
    }

    /**
     * Rewrites each request object in the JSON array in place. It fills an existing username from
     * the caller, appends the caller's extensions to header exts, and records whether every op
     * seen is Dereg.
     */
    private AugmentedMessage buildAugmentedMessage(FidoIn fidoIn) {
        AugmentedMessage msg = new AugmentedMessage();
        if (fidoIn.fidoRequest == null) {
            // If fidoIn.fidoRequest is null, augmentedMessage.json will be null too
            return msg;
        }

        // fidoRequest must be a JSON array; any other JSON makes getAsJsonArray throw
        // IllegalStateException.
        JsonArray uafMsg = JsonParser.parseString(fidoIn.fidoRequest).getAsJsonArray();
        for (JsonElement requests : uafMsg) {
            JsonObject obj = requests.getAsJsonObject();

            // Only an existing username key is replaced. userName wins over userDisplayName, and
            // if both are null or empty the request's own value is kept.
            if (obj.has("username")) {
                // If the client (application) provides username - use it.
                if (fidoIn.userName != null && !fidoIn.userName.isEmpty()) {
                    obj.addProperty("username", fidoIn.userName);
                } else if (fidoIn.userDisplayName != null && !fidoIn.userDisplayName.isEmpty()) {
                    obj.addProperty("username", fidoIn.userDisplayName);
                }
            }

            if (requests.getAsJsonObject().has("header")) {
                JsonObject header = requests.getAsJsonObject().get("header").getAsJsonObject();

                IExtensionList exts = fidoIn.extensions;
                // The caller's extensions are added after any the request header already lists;
                // exts is created empty first if absent.
                if (exts != null && exts.getExtensions() != null) {
                    // If added extensions are not null - add them to UAF Message.
                    if (header.get("exts") == null) {
                        // If exts is null - add Json array object to it.
                        header.add("exts", new JsonArray());
                    }
                    // Translate a list of extensions to Json array.
                    JsonElement elements = new Gson().toJsonTree(exts.getExtensions(), new TypeToken<List<Object>>() {
                    }.getType());
                    JsonArray jsonArray = elements.getAsJsonArray();
                    // Append Json array of extensions to UAF Message exts field.
                    header.get("exts").getAsJsonArray().addAll(jsonArray);
                }

                // Once false, deregOnly stays false. For example, ops Dereg then Reg give true
                // then false, and requests with no op at all keep true.
                if (msg.deregOnly && header.has("op")) {
                    msg.deregOnly = "Dereg".equals(header.get("op").getAsString());
                }
            }
        }
        // Serialized after the in-place edits, so json holds every rewritten request.
        msg.json = uafMsg.toString();
        return msg;
    }

    /**
     * Returns the transport for this request, or null when none can be used.
     */
    private ICommunicationClient createCommunicationClient(FidoIn fidoIn, AugmentedMessage augmentedMessage) {
        ICommunicationClient clientCommunication = null;
        boolean useAidlService = true;
        switch (mClientLocation) {
            case REMOTE_CLIENT:
                // Read once into a local, so a concurrent resetSelectedMfac cannot null it between
                // the check and its use.
                final Pair<IpcType, String> chosenClient = selectedClient;
                if (chosenClient == null) {
                    return null;
                }
                if (!chosenClient.first.equals(IpcType.Service)) {
                    clientCommunication = new UafIntentCommClient(mContext, fidoIn.getCallerActivityProxy());
                } else {
                    // An AIDL client carries only silent requests: CHECK_POLICY, DISCOVER, or
                    // messages whose ops are all Dereg, including a null request. Anything else
                    // goes by intent with the caller's activity proxy.
                    if (UAFIntentType.CHECK_POLICY.name().equals(fidoIn.uafIntent)) {
                        Logger.i(tag, "The request is silent: CHECK_POLICY");
                    } else if (UAFIntentType.DISCOVER.name().equals(fidoIn.uafIntent)) {
                        Logger.i(tag, "The request is silent: DISCOVER");
                    } else if (augmentedMessage.deregOnly) {
                        Logger.i(tag, "The request is silent: Dereg");
                    } else {
                        Logger.i(tag, "Fallback to Intent");
                        useAidlService = false;
                    }
                    if (useAidlService) {
                        Logger.i(tag, "Use AIDL");
                        clientCommunication = new UafAidlCommClient(mContext);
                    } else {
                        clientCommunication = new UafIntentCommClient(mContext, fidoIn.getCallerActivityProxy());
                    }
                }
                break;
            case LOCAL_CLIENT:
                try {
                    // Creating a throwaway UafIntentProcessor first means a missing class or a
                    // failing constructor is caught here. The client then stays null, and process
                    // returns NOT_INSTALLED.
                    UafIntentProcessor.class.newInstance();
                    clientCommunication = new UafLocalCommClient(mContext,
                            fidoIn.getCallerActivityProxy());
                } catch (Exception e) {
                    Logger.e(tag, "Error instantiating uaf local client", e);
                }
                break;
            default:
                break;
        }
        return clientCommunication;
    }
}
