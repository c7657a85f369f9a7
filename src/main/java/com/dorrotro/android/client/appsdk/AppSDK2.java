/*
 * Builds and processes the JSON messages exchanged with a FIDO server, handing the actual UAF or
 * FIDO2 work to one bound IAppSDK plugin. A caller first binds the plugin with addAppSDK.
 * initOperation then returns a Base64 init message describing the device, the app and the
 * protocols found by discovery. The server's reply goes to process, which decodes it, runs
 * extensions, fills a FidoIn, calls the plugin and Base64-encodes the response message. The
 * instance shares the bound plugin, its one-time initialisation flag, the extension manager and
 * the Tabulator singleton across calls, and a static counter tracks overlapping REG/AUTH work
 * across all instances. The Activity overloads wrap the Activity in an ActivityProxy and finish it
 * in a finally block.
 */
package com.dorrotro.android.client.appsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.dorrotro.android.client.appsdk.common.DeviceIDUtil;
import com.dorrotro.android.client.appsdk.jsonapi.App;
import com.dorrotro.android.client.appsdk.jsonapi.Device;
import com.dorrotro.android.client.appsdk.jsonapi.DiscoveryInfo;
import com.dorrotro.android.client.appsdk.jsonapi.Message;
import com.dorrotro.android.client.appsdk.jsonapi.Notify;
import com.dorrotro.android.client.appsdk.jsonapi.Protocol;
import com.dorrotro.android.client.appsdk.jsonapi.ProtocolMessage;
import com.dorrotro.android.client.appsdk.jsonapi.QuickAuthData;
import com.dorrotro.android.client.appsdk.jsonapi.QuickData;
import com.dorrotro.android.client.appsdk.jsonapi.Sdk;
import com.dorrotro.android.client.appsdk.jsonapi.Server;
import com.dorrotro.android.client.extension.ExtensionLoader;
import com.dorrotro.android.client.extension.ExtensionManager;
import com.dorrotro.android.client.extension.IExtension;
import com.dorrotro.android.client.extension.IExtensionList;
import com.dorrotro.android.client.extension.IExtensionList.Extension;
import com.dorrotro.android.client.extension.IExtensionProcessor;
import com.dorrotro.android.client.metrics.Tabulator;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.MobileServicesAvailabilityChecker;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link AppSDK2} carries out FIDO operations through a bound {@link IAppSDK} plugin.
 */
public class AppSDK2 {

    /**
     * Tabulator key used for the timer started and ended in process and for the time metric
     * recorded after auth init messages.
     */
    public static final String CLIENT_PROCESS_TIME = "clientProcessTime";
    public static final String INVALID_CLIENT_PROCESS = "invalidClientProcess";
    /**
     * Static, so it counts in-flight REG/AUTH calls across every AppSDK2 instance in the process.
     * Each increment is paired with a decrement in the same call's finally block, so a value above
     * 1 only means calls running at the same time.
     */
    private static final AtomicInteger operationCounter = new AtomicInteger(0);

    /**
     * Reported as sdk.version in both the init message built by getMessage and the response
     * message built by prepareMessages.
     */
    private static final String sdkVersion = "8.0.1.725";
    /**
     * Process-wide metrics singleton shared with the metrics extension added in process.
     */
    private final Tabulator tabulator = Tabulator.getInstance();

    /**
     * Stays null until addAppSDK binds a plugin, and addAppSDK accepts only one. Every path that
     * reaches initProxy dereferences it, so a plugin must be bound before any operation.
     */
    protected IAppSDK mProxy = null;
    /**
     * Set only by initProxy after the plugin reports SUCCESS or ALREADY_INITIALIZED. It stays
     * false after a failed init, so the next call retries.
     */
    private boolean initialized = false;
    /**
     * Built once in the constructor from the processors the ExtensionLoader finds. runExtensions
     * drives it for both init and finish message handling.
     */
    private ExtensionManager extensionManager;
    /**
     * Holds the application context, not the context passed to the constructor, so the instance
     * keeps no reference to a passed Activity.
     */
    protected final Context mAppContext;

    /**
     *  ResponseData is container which contains the result coming from the different operation.
     */
    public static class ResponseData {
        /**
         * Response message or request message based on the operation.
         */
        @Expose
        public String message;
        /**
         * Status of the operation.
         */
        @Expose
        public ResultType status;
        /**
         * Modality of Authenticator
         */
        @Expose
        public String modality;

        /**
         * True if Authenticator is Platform
         */
        @Expose
        public boolean isPlatformAuthenticator;
        /**
         * Information about the device
         */
        @Expose
        public Device device;

        public AppSDKException.SubSystem subSystem;
        /**
         * Filled in process by parsing the plugin's responseParams string as a JSON object. It is
         * left null when the plugin returns none.
         */
        @Expose
        public JsonObject additionalData;

        /**
         * generateRegName Modality and isPlatformAuthenticator
         * @return Name of the Authenticator
         */
        public String generateRegName() {
            //Logic to form registration name
            //1.Platform authenticator - <device info> <modality>
            //2.roaming authenticator - Security Key <modality>
            String regName = isPlatformAuthenticator ?
                    device.info.substring(0, 1).toUpperCase() + device.info.substring(1) + " " :
                    "";
            // For a platform authenticator, device.info must be non-null with at least one
            // character so its first letter can be capitalised. For example, info "pixel 7" with
            // modality "Face" gives "Pixel 7 Face", and with a null modality gives "Pixel 7
            // Authenticator". A roaming authenticator ignores the device and gives "Security Key
            // Face" or just "Security Key".
            if (isPlatformAuthenticator) {
                return modality == null ? (regName.concat("Authenticator")) : (regName.concat(modality));
            }
            //For roaming authenticators
            return modality != null ? ("Security Key " + modality) : "Security Key";
        }
    }

    /**
     * Operation on Message
     */
    public enum Operation {
        /**
         * Registration
         */
        REG,
        /**
         * Authentication
         */
        AUTH,
        /**
         * OOB based registration
         */
        OOB_REG,
        /**
         * OOB based Authentication
         */
        OOB_AUTH,
        /**
         * Delete Registration
         */
        DELETE_REG,
        /**
         * Update Registration
         */
        UPDATE_REG,
        /**
         * Transaction Operation
         */
        TRANSACT,
        /**
         * Check Registration
         */
        CHECK_REG,
        /**
         * Check Authentication
         */
        CHECK_AUTH,
        /**
         * Check Transaction
         */
        CHECK_TRANSACT,
        /**
         * Other type of Operation
         */
        UNKNOWN;
    }

    /**
     * Input Data for PM after processing and handling the Message Data.
     */
    public static class RPData {
        /**
         * Map containing the information related to channel binding.
         */
        @Expose
        public Map<String, String> channelBindings;
        /**
         * Request to be processed on remote device
         */
        public boolean remote;

        /**
         * Send Discovery data before UAF operation
         */
        public boolean sendDiscoveryInfo = false;

        /**
         * True if platform supports QR read capability
         */
        public boolean qrSupported;

        /**
         * Out Of Band data
         */
        @Expose
        public String OOBData;
        /**
         * Name of the User to be displayed
         */
        public String userName;
        /**
         * Display Name of the User
         */
        public String userDisplayName;
        /**
         * Origin of the Application
         */
        @Expose
        public String origin;

        /**
         * Flag for checking whether the policy is supported or not.
         */
        @Expose
        public boolean checkPolicy;

        /**
         * Activity of caller Application
         */
        private Activity activity;
        /**
         * Reference to ActivityProxy
         */
        private ActivityProxy activityProxy;
        /**
         * Extensions individual request Specific
         */
        public IExtensionList extensions;

        /**
         * QuickData for Quick authentication
         */
        public QuickData quickData;
        /**
         * Flag, whether Activity is finished or not
         */
        private boolean activityFinished = true;

        /**
         * Detects QR support and initializes the channel bindings
         */
        public RPData() {
            // Both steps run on every new RPData, so qrSupported and the four channel-binding keys
            // are set before any caller setter runs.
            detectQrSupport();
            initChannelBindings();
        }

        /**
         * Method for checking support of QR capability on device
         */
        private void detectQrSupport() {
            // Starts true and turns false only when neither scanner class below can be loaded.
            // Either optional scanner module on the classpath is enough for QR support.
            qrSupported = true;
            try {
                Class.forName("com.dorrotro.android.client.appsdk.hmsscan.ScanQRFragment");
            } catch (ClassNotFoundException e) {
                try {
                    Class.forName("com.dorrotro.android.client.oobsdk.vision.ScanQRFragment");
                } catch (ClassNotFoundException e2) {
                    qrSupported = false;
                }
            }
        }
        /**
         * Method for initialization of channel binding
         */
        private void initChannelBindings() {
            // Each of the four keys is present with a null value. HashMap permits null values, so
            // the keys still appear in the map passed on to FidoIn.channelBindings.
            channelBindings = new HashMap<>();
            channelBindings.put("serverEndPoint", null);
            channelBindings.put("tlsServerCertificate", null);
            channelBindings.put("cid_pubkey", null);
            channelBindings.put("tlsUnique", null);
        }

        /**
         * Method for closing of Activity Proxy
         */
        public void finishActivity() {
            // The flag is false only while a proxy that this RPData created itself is open. A
            // proxy passed in through setCallerActivityProxy leaves the flag true, so it is never
            // finished here, and its owner must finish it.
            if (activityFinished) {
                return;
            }
            // Clearing the reference after finishing makes the next getCallerActivityProxy call
            // create a fresh proxy, because a finished one is not reused.
            activityProxy.finish();
            activityProxy = null;
            activityFinished = true;
        }

        /**
         * Getter method for Caller Activity Proxy
         * @param context Context
         * @return activity proxy
         */
        public ActivityProxy getCallerActivityProxy(Context context) {
            // Creates a proxy lazily and marks it as owned by this RPData. It wraps the deprecated
            // caller Activity when one was set, and otherwise builds one from the given context.
            if (activityProxy == null) {
                activityFinished = false;
                activityProxy = activity != null ? ActivityProxy.createFromActivity(activity) : ActivityProxy.createFromAppContext(context, false);
            }
            return activityProxy;
        }

        /**
         * Setter method for caller activity
         * @param activity activity
         * @return RPData
         */
        @Deprecated
        public RPData setCallerActivity(Activity activity){
            this.activity = activity;
            return this;
        }

        /**
         * Setter method for activity proxy
         * @param activityProxy activity proxy which initiates AppSDK
         * @return RP Data
         */
        public RPData setCallerActivityProxy(ActivityProxy activityProxy) {
            // A proxy set here is used as is and is not finished by finishActivity. See the flag
            // logic in getCallerActivityProxy.
            this.activityProxy = activityProxy;
            return this;
        }

        /**
         * Setter method for checking policy
         * @param checkPolicy if true then only the policy is checked
         * @return RPData
         */
        public RPData setCheckPolicy(boolean checkPolicy) {
            this.checkPolicy = checkPolicy;
            return this;
        }

        /**
         * Setter method for remote authentication
         * @param remote If true then processing on remote device otherwise on same device
         * @return RPData
         */
        public RPData setRemote(boolean remote){
            this.remote = remote;
            return this;
        }
        /**
         * Setter method for Send Discovery Data
         * @param sendDiscoveryInfo if true the discovery data is sent with the protocol
         * @return RPData
         */
        public RPData setSendDiscoveryInfo(boolean sendDiscoveryInfo) {
            this.sendDiscoveryInfo = sendDiscoveryInfo;
            return this;
        }

    }

    /**
     * AppSDK constructor which can be accessed by client.
     *
     * @param context Context
     */
    public AppSDK2(Context context) {
        // The plugin is not bound yet here, so addAppSDK must follow before any operation runs.
        mAppContext = context.getApplicationContext();
        // Extension processors load eagerly, so runExtensions can rely on extensionManager being
        // non-null.
        loadExtensions2();
        Logger.i("ConfigReporter", "AppSDK version: V2");
    }


    /**
     * Initiate the operation required to be done.
     *
     * @param operation Operation to be done
     * @param rpData    RpData
     * @return          ResponseData
     */
    public ResponseData initOperation(Operation operation, RPData rpData) {
        // The result is always returned. AppSDKException failures become its status, while
        // IllegalArgumentException from the OOB checks below is not caught and reaches the caller.
        // The finally block still decrements the counter in both cases.
        ResponseData retVal = new ResponseData();
        boolean ongoingIncremented = false;

        try {
            Logger.i("AppSDK2", "Init called for operation: " + operation.name());

            // Only real REG and AUTH calls are counted, and policy checks are excluded.
            // ongoingIncremented makes sure finally decrements exactly once, and only when this
            // call incremented.
            if (!rpData.checkPolicy && (operation.equals(Operation.REG) || operation.equals(Operation.AUTH))) {
                ongoingIncremented = true;
                int ongoing = operationCounter.incrementAndGet();
                if (ongoing > 1) {
                    Logger.w("AppSDK2", "Overlapping Init. Ongoing operations: " + ongoing);
                }
            }

            // OOB operations need OOB data whose embedded code matches the request, and other
            // operations must have none. parseOobOperation throws AppSDKException on malformed
            // data, and that exception lands in the catch below as a SERVER_ERROR status.
            if (operation.equals(Operation.OOB_AUTH) || operation.equals(Operation.OOB_REG)) {
                if (rpData.OOBData == null) {
                    throw new IllegalArgumentException("OOB data not provided for OOB operation");
                }
                if (!operation.equals(parseOobOperation(rpData.OOBData))) {
                    throw new IllegalArgumentException("OOB data operation code does not match requested operation type");
                }
            } else if (rpData.OOBData != null) {
                throw new IllegalArgumentException("OOB data should not be provided for non OOB operation");
            }

            // Initialises the bound plugin before getMessage asks it for the protocol type and
            // runs discovery. A failed init throws AppSDKException, which becomes the returned
            // status.
            initProxy();

            // getMessage runs init-phase extensions and protocol discovery, then finishes any
            // activity proxy that rpData created during the call.
            Message requestMessage = getMessage(operation, rpData);
            requestMessage.oobData = rpData.OOBData;
            Logger.i("ConfigReporter", "DeviceInfo : " + requestMessage.device.info);

            // An empty protocol list means discovery found nothing usable. Deletion still goes
            // ahead with a default UAF 1.0 entry, while every other operation reports
            // NOT_INSTALLED with no message.
            if (requestMessage.sdk.protocols.isEmpty()) {
                if (operation == Operation.DELETE_REG) {
                    requestMessage.sdk.protocols.add(new Protocol(ProtocolType.UAF, "1.0"));
                } else {
                    retVal.status = ResultType.NOT_INSTALLED;
                    return retVal;
                }
            }

            // Only @Expose-annotated fields of the Message and its nested types reach the server
            // in the init message.
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
            String requestMessageAsString = gson.toJson(requestMessage, Message.class);

            // URL-safe Base64 with no line breaks, the same alphabet that process decodes with.
            String initMessage = new String(Base64.encode(requestMessageAsString.getBytes(Charsets.utf8Charset), Base64.URL_SAFE | Base64.NO_WRAP), Charsets.utf8Charset);

            retVal.status = ResultType.SUCCESS;
            retVal.message = initMessage;
        } catch (AppSDKException e) {
            Logger.e("AppSDK2", e.getMessage());
            // The exception's result type becomes the status, and message stays null.
            retVal.status = e.getResultType();
        } finally {
            if (ongoingIncremented) {
                operationCounter.decrementAndGet();
            }
        }
        return retVal;
    }

    /**
     * Process the client Message as per the supported Protocol.
     *
     * @param rpData        RPData
     * @param messageAsStr  client message in string
     * @return              ResponseData
     */
    public ResponseData process(RPData rpData, String messageAsStr) {
        // Policy checks are not timed. The finally block still calls endTimer for every call,
        // including the early returns below.
        if (!rpData.checkPolicy) {
            tabulator.startTimer(CLIENT_PROCESS_TIME);
        }
        boolean ongoingIncremented = false;
        ResponseData retval = new ResponseData();
        try {
            // An empty, missing or "undefined" server message is allowed only for quick
            // authentication. In that case a local INIT_AUTH message is built from
            // rpData.quickData instead.
            if (messageAsStr == null || messageAsStr.isEmpty() || messageAsStr.equals("undefined")) {
                if (rpData.quickData != null) {
                    messageAsStr = buildInitAuthMessage(rpData);
                } else {
                    retval.status = ResultType.INVALID_SERVER_RESPONSE;
                    return retval;
                }
            }
            Message requestMessage = new Message();
            Message responseMessage = new Message();

            FidoIn processAuthRegInputDataUAF = new FidoIn();

            Gson gson = new Gson();
            Charset utf8Charset = Charsets.utf8Charset;
            // Decodes the URL-safe Base64 that initOperation, buildInitAuthMessage and
            // clearLocalRegistrations produce, then maps the JSON to a Message and copies it into
            // requestMessage.
            byte[] msgEncoded = Base64.decode(messageAsStr.getBytes(utf8Charset), Base64.URL_SAFE);
            requestMessage.copy(gson.fromJson(new String(msgEncoded, utf8Charset), Message.class));
            // Enum.valueOf throws for any operation string that is not an OperationID name, and
            // throws NullPointerException for null. Neither is caught by the AppSDKException
            // handler.
            Message.OperationID operationID = Message.OperationID.valueOf(requestMessage.operation);
            // Finish-phase extensions run for every real operation except deletion, before the
            // counter increment and before prepareMessages. Extensions that produce data end up in
            // responseMessage.extensions.
            if (!rpData.checkPolicy) {
                if (!operationID.equals(Message.OperationID.DELETE_REG)) {
                    ExtensionList extensions = requestMessage.extensions != null ? new ExtensionList(requestMessage.extensions) : new ExtensionList();
                    if (operationID.equals(Message.OperationID.INIT_AUTH) || operationID.equals(Message.OperationID.INIT_OOB_AUTH)) {
                        // Auth init messages also carry the current Tabulator report as a
                        // "dorrotro.metrics" extension, added with failIfUnknown set to false.
                        extensions.addExtension("dorrotro.metrics", new Gson().toJson(Tabulator.getInstance().getReport(mAppContext)), false);
                    }
                    runExtensions(extensions, responseMessage, IExtensionProcessor.ExtensionOpType.finish, rpData.getCallerActivityProxy(mAppContext));
                }
            }

            // Counted only for INIT_REG and INIT_AUTH, which are the calls that carry out a
            // registration or authentication. The finally block undoes it.
            if (!rpData.checkPolicy && (operationID.equals(Message.OperationID.INIT_REG) || operationID.equals(Message.OperationID.INIT_AUTH))) {
                ongoingIncremented = true;
                int ongoing = operationCounter.incrementAndGet();
                if (ongoing > 1) {
                    Logger.w("AppSDK2", "Overlapping process. Ongoing operations: " + ongoing);
                }
            }

            retval.status = ResultType.SUCCESS;

            // May set NOT_COMPATIBLE and return early, or throw PROTOCOL_ERROR. Otherwise it fills
            // the response header and the FidoIn fields, including uafIntent for non-delete
            // operations.
            prepareMessages(rpData, requestMessage, responseMessage, processAuthRegInputDataUAF, retval);

            if (retval.status != ResultType.SUCCESS) {
                return retval;
            }

            Logger.i("AppSDK2", "Processing " + operationID);
            // Cases are OperationID ordinals
            switch (operationID) {
                case INIT_REG:
                case INIT_AUTH:
                case INIT_OOB_REG:
                case INIT_OOB_AUTH: {
                    // Quick data comes from the caller's RPData and not from the server.
                    // getQuickAuthData returns an empty QuickAuthData for registrations or when no
                    // stored data exists.
                    if (rpData.quickData != null) {
                        responseMessage.quickAuthData = getQuickAuthData(operationID, rpData);
                    }
                    // May add a GCM or HMS push registration ID to the response. Reflection
                    // failures there throw a RuntimeException that the AppSDKException handler
                    // does not catch.
                    attachPushRegistration(requestMessage, responseMessage);
                    processAuthRegInputDataUAF.fidoRequest = requestMessage.protocolMessage;
                    responseMessage.server = requestMessage.server;
                    // The plugin gets the server's protocol message, together with the channel
                    // bindings, intent and extensions prepared earlier. All of its result fields
                    // are copied into retval whatever the status.
                    FidoOut processAuthRegOutputDataUAF = mProxy.process(processAuthRegInputDataUAF);
                    retval.status = processAuthRegOutputDataUAF.fidoStatus;
                    retval.modality = processAuthRegOutputDataUAF.modality;
                    retval.isPlatformAuthenticator = processAuthRegOutputDataUAF.isPlatformAuthenticator;
                    retval.subSystem = processAuthRegOutputDataUAF.subSystem;
                    // Uses the same proxy prepareMessages obtained, so device details match the
                    // response header.
                    ActivityProxy activity = rpData.getCallerActivityProxy(mAppContext);
                    retval.device = new Device(activity);
                    if (processAuthRegOutputDataUAF.responseParams != null) {
                        retval.additionalData = JsonParser.parseString(processAuthRegOutputDataUAF.responseParams).getAsJsonObject();
                    }
                    // A response message is produced only on success. On failure retval.message
                    // stays null and the status carries the plugin's result.
                    if (processAuthRegOutputDataUAF.fidoStatus.equals(ResultType.SUCCESS)) {
                        responseMessage.protocolMessage = processAuthRegOutputDataUAF.fidoResponse;
                        String responseMessageAsStr = gson.toJson(responseMessage, Message.class);
                        // The flags value 10 is Base64.URL_SAFE | Base64.NO_WRAP. Unlike
                        // initOperation, this Gson has no Expose filter, so every non-null field
                        // of responseMessage is serialised.
                        byte[] responseMessageEncoded = Base64.encode(responseMessageAsStr.getBytes(utf8Charset), 10);
                        retval.message = new String(responseMessageEncoded, utf8Charset);
                    }
                    break;
                }
                case FINISH_REG:
                case FINISH_AUTH:
                case FINISH_OOB_REG:
                case FINISH_OOB_AUTH: {
                    // If the server requested a new DELETE_REG operation - process it
                    if (requestMessage.server != null && requestMessage.server.newOperation != null
                            && requestMessage.server.newOperation.equals(Message.OperationID.DELETE_REG.name())
                            && requestMessage.server.protocolMessage != null) {
                        Logger.i("AppSDK2", "Processing new operation DELETE_REG");
                        // Reuses the FidoIn from prepareMessages and swaps only the request. The
                        // server's nested protocol message therefore runs with the intent and
                        // extensions chosen for the finish message.
                        processAuthRegInputDataUAF.fidoRequest = requestMessage.server.protocolMessage;
                        FidoOut processAuthRegOutputDataUAF = mProxy.process(processAuthRegInputDataUAF);
                        // The deletion's status replaces the default, so a failed deletion makes
                        // the whole finish call fail.
                        retval.status = processAuthRegOutputDataUAF.fidoStatus;
                        retval.subSystem = processAuthRegOutputDataUAF.subSystem;
                    } else {
                        // Else - success
                        retval.status = ResultType.SUCCESS;
                    }
                    break;
                }
                case DELETE_REG: {
                    // A null or empty list does no work, and the status stays SUCCESS from before
                    // prepareMessages.
                    if (requestMessage.protocolMessages != null && requestMessage.protocolMessages.size() > 0) {
                        for (ProtocolMessage protocolMessage : requestMessage.protocolMessages) {
                            // prepareMessages returns before setting uafIntent for deletions, so
                            // the intent is chosen here by protocol type. It stays unset for any
                            // other protocol type.
                            if (mProxy.getProtocolType() == ProtocolType.UAF) {
                                processAuthRegInputDataUAF.uafIntent = "UAF_OPERATION";
                            } else if (mProxy.getProtocolType() == ProtocolType.FIDO2) {
                                processAuthRegInputDataUAF.uafIntent = "DELETE_REG";
                            }
                            processAuthRegInputDataUAF.fidoRequest = protocolMessage.protocolMessage;
                            FidoOut processAuthRegOutputDataUAF = mProxy.process(processAuthRegInputDataUAF);
                            // Each pass resets the status to SUCCESS before applying that
                            // message's failure, so the returned status and subSystem come from
                            // the last message processed.
                            retval.status = ResultType.SUCCESS;
                            retval.subSystem = processAuthRegOutputDataUAF.subSystem;
                            if (!processAuthRegOutputDataUAF.fidoStatus.equals(ResultType.SUCCESS)) {
                                retval.status = processAuthRegOutputDataUAF.fidoStatus;
                            }
                        }
                    }
                    break;
                }
                default: {
                    // Reached for OperationIDs outside the three groups above. This
                    // IllegalArgumentException is not converted into a status.
                    throw new IllegalArgumentException("Operation id " + operationID + " is not supported");
                }
            }

            // Records elapsed time only for successful auth init messages. Registration, finish
            // and delete messages are timed but not recorded.
            if (!rpData.checkPolicy && (operationID == Message.OperationID.INIT_AUTH || operationID == Message.OperationID.INIT_OOB_AUTH)) {
                tabulator.updateMetricTime(mAppContext, CLIENT_PROCESS_TIME);
            }

            // Closes any proxy this RPData opened while processing. Early returns after
            // prepareMessages skip this step.
            rpData.finishActivity();
        } catch (AppSDKException e) {
            Logger.e("AppSDK2", e.getMessage());
            // Every AppSDKException during processing counts as an invalid client process in the
            // metrics.
            tabulator.updateMetric(mAppContext, INVALID_CLIENT_PROCESS);
            retval.status = e.getResultType();
            rpData.finishActivity();
        } finally {
            // Runs on every exit, including exceptions and early returns, so the timer never stays
            // open.
            tabulator.endTimer(CLIENT_PROCESS_TIME);
            if (ongoingIncremented) {
                operationCounter.decrementAndGet();
            }
        }
        return retval;
    }

    private Operation parseOobOperation(String oobData) {
        // String.split drops trailing empty strings. "a|" therefore yields one element and is
        // rejected, while "a|x" uses "a" and "x|r|y" uses "r" from the second position.
        String[] elems = oobData.split("\\|");
        String operation;

        if (elems.length == 2) {
            operation = elems[0];
        } else if (elems.length > 2) {
            operation = elems[1];
        } else {
            throw new AppSDKException(ResultType.SERVER_ERROR, "Invalid OOB data structure");
        }

        // Only "a" and "r" are accepted, mapping to OOB_AUTH and OOB_REG. Anything else is a
        // SERVER_ERROR.
        switch (operation) {
            case "a":
                return Operation.OOB_AUTH;
            case "r":
                return Operation.OOB_REG;
            default:
                throw new AppSDKException(ResultType.SERVER_ERROR, "Not supported operation code in OOB data");
        }
    }

    private QuickAuthData getQuickAuthData(Message.OperationID operationID, RPData rpData) {
        // Stored quick auth data is returned only for auth operations and only when it has
        // content. This method runs only when rpData.quickData is non-null.
        if (operationID == Message.OperationID.INIT_AUTH || operationID == Message.OperationID.INIT_OOB_AUTH) {
            if (rpData.quickData.quickAuthData.isNotEmpty()) {
                return rpData.quickData.quickAuthData;
            }
        }
        // An empty object, so the response always carries a quickAuthData field when quick data
        // was supplied.
        return new QuickAuthData();
    }

    private String buildInitAuthMessage(RPData rpData) {
        try {
            QuickData quickData = rpData.quickData;
            // Must run before the format call so quickAuthData.challenge holds a fresh challenge
            // to embed.
            quickData.generateChallenge();
            // Builds a single-entry UAF Auth request that accepts only the stored aaid and keyID.
            // The values are inserted as they are, with no JSON escaping.
            String protocolMessage = String.format("[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"Auth\",\"appID\":\"%s\"},\"challenge\":\"%s\",\"policy\":{\"accepted\":[[{\"aaid\":[\"%s\"],\"keyIDs\":[\"%s\"]}]]}}]", quickData.appID, quickData.quickAuthData.challenge, quickData.aaid, quickData.keyID);
            com.dorrotro.android.client.appsdk.jsonapi.Message initAuthMessage = new com.dorrotro.android.client.appsdk.jsonapi.Message();
            initAuthMessage.operation = "INIT_AUTH";
            initAuthMessage.protocol = new Protocol(ProtocolType.UAF, "1.0").protocolVersion;
            initAuthMessage.version = "1.0";
            initAuthMessage.protocolMessage = protocolMessage;

            Gson gson = new Gson();
            byte[] initAuthMessageBytes = gson.toJson(initAuthMessage).getBytes();
            // The output is URL-safe with no line wrapping, so it matches the URL_SAFE decode in
            // process.
            initAuthMessageBytes = Base64.encode(initAuthMessageBytes, Base64.URL_SAFE | Base64.NO_WRAP);

            return new String(initAuthMessageBytes);

        } catch (IllegalArgumentException e) {
            // String.format signals bad format arguments with IllegalFormatException, a subclass
            // of IllegalArgumentException, which becomes a FAILURE status here.
            throw new AppSDKException(ResultType.FAILURE, "Problem occurred during server message generation", e);
        }
    }

    private void loadExtensions2() {
        // Runs from the constructor, so a failure inside the loader surfaces when AppSDK2 is
        // constructed.
        List<IExtensionProcessor> extensionProcessors = ExtensionLoader.getInstance(mAppContext).loadExtensions();
        extensionManager = new ExtensionManager(extensionProcessors);
    }

    private void autoSetSignatureInternal(Activity activity, String appID, String aaid, String[] acceptedSignatures) {

        // The proxy lives only for this call and is finished even when autoSetSignature throws.
        ActivityProxy activityProxy = ActivityProxy.createFromActivity(activity);
        try {
            this.autoSetSignature(activityProxy, appID, aaid, acceptedSignatures);
        } finally {
            activityProxy.finish();
        }
    }

    /**
     * Initialize the AppSDK with app context and activity
     *
     * @param activity Activity
     * @param appID    String
     */
    public void autoSetSignature(Activity activity, String appID) {
        autoSetSignatureInternal(activity, appID, null, null);
    }

    /**
     * @param activity Activity
     * @param appID    String
     * @param aaid     String
     */
    public void autoSetSignature(Activity activity, String appID, String aaid) {
        autoSetSignatureInternal(activity, appID, aaid, null);
    }

    /**
     * @param activity           Activity
     * @param appID              String
     * @param aaid               String
     * @param acceptedSignatures String[]
     */
    public void autoSetSignature(Activity activity, String appID, String aaid, String[] acceptedSignatures) {
        autoSetSignatureInternal(activity, appID, aaid, acceptedSignatures);
    }

    /**
     * Initialize the AppSDK with activity proxy and app context
     *
     * @param activityProxy ActivityProxy
     * @param appID         String
     */
    public void autoSetSignature(ActivityProxy activityProxy, String appID) {
        this.autoSetSignature(activityProxy, appID, null, null);
    }

    /**
     * Initialize the AppSDK with activity proxy and app context
     *
     * @param activityProxy ActivityProxy
     * @param appID         String
     * @param aaid          String
     */
    public void autoSetSignature(ActivityProxy activityProxy, String appID, String aaid) {
        this.autoSetSignature(activityProxy, appID, aaid, null);
    }

    /**
     * Initialize the AppSDK with activity proxy and app context
     *
     * @param activityProxy      ActivityProxy
     * @param appID              String
     * @param aaid               String
     * @param acceptedSignatures String[]
     */
    public void autoSetSignature(ActivityProxy activityProxy, String appID, String aaid, String[] acceptedSignatures) {

        try {
            // Init failure is only logged, and the method returns without touching the plugin, so
            // callers get no signal of it.
            this.initProxy();
        } catch (AppSDKException e) {
            Logger.e("AppSDK2", "Error initialzing Proxy", e);
            return;
        }
        // Null aaid and acceptedSignatures from the shorter overloads reach the plugin unchanged.
        mProxy.autoSetSignature(activityProxy, appID, aaid, acceptedSignatures);
    }

    public String getDeviceId() {
        // Builds a new DeviceIDUtil on each call, using the application context.
        return (new DeviceIDUtil(this.mAppContext)).getDeviceId();
    }

    public void setDeviceId(String newDeviceId) {
        // A static call on DeviceIDUtil, so the custom ID does not belong to this AppSDK2
        // instance.
        DeviceIDUtil.setCustomDeviceID(newDeviceId);
    }

    /**
     * Returns CheckPolicy result
     *
     * @param activity Activity
     * @param appId    string
     * @return ResultType
     */
    @Deprecated
    public ResultType checkAuthPossible(Activity activity, String appId) {
        ActivityProxy activityProxy = ActivityProxy.createFromActivity(activity);
        try {
            // The temporary proxy is finished in finally after the check, whatever the result.
            return this.checkAuthPossible(activityProxy, appId, null);
        } finally {
            activityProxy.finish();
        }
    }

    /**
     * Return Resultype after doing check policy
     *
     * @param activity Activity
     * @param appId    String
     * @param userName String
     * @return Return Resultype
     */
    @Deprecated
    public ResultType checkAuthPossible(Activity activity, String appId, String userName) {

        ActivityProxy activityProxy = ActivityProxy.createFromActivity(activity);
        try {
            return this.checkAuthPossible(activityProxy, appId, userName);
        } finally {
            activityProxy.finish();
        }
    }

    /**
     * Returns CheckPolicy Result
     *
     * @param activityProxy ActivityProxy
     * @param appId         String
     * @return ResultType
     */
    public ResultType checkAuthPossible(ActivityProxy activityProxy, String appId) {

        return this.checkAuthPossible(activityProxy, appId, null);
    }

    /**
     * Returns the Check Policy result
     *
     * @param activityProxy ActivityProxy
     * @param appId         String
     * @param userName      String
     * @return ResultType
     */
    public ResultType checkAuthPossible(ActivityProxy activityProxy, String appId, String userName) {

        try {
            // Unlike discover and hasPlatformAuthenticator, a failed init is returned as a result
            // type instead of being thrown.
            this.initProxy();
        } catch (AppSDKException exception) {
            Logger.e("AppSDK2", "Error initialzing Proxy", exception);
            return exception.getResultType();
        }
        return mProxy.checkAuthPossible(activityProxy, appId, userName);
    }

    /**
     * Cancel ongoing operation
     */
    public void cancel() {
    }

    /**
     * Discover the Authenticator information
     *
     * @param activity Activity
     * @return JSONObject which is the Discovery data for Authenticator
     */

    public JSONObject discover(Activity activity) {
        ActivityProxy activityProxy = ActivityProxy.createFromActivity(activity);
        try {
            return discover(activityProxy);
        } finally {
            activityProxy.finish();
        }
    }

    public JSONObject discover(ActivityProxy activityProxy) {

        // May throw AppSDKException from a failed init. No Activity wrapper here catches it.
        initProxy();
        // Only UAF plugins support discovery here. Any other protocol type, or a non-success
        // plugin status, returns null.
        switch (mProxy.getProtocolType()) {
            case UAF: {
                FidoIn fidoInput = new FidoIn();
                fidoInput.uafIntent = "DISCOVER";
                fidoInput.setCallerActivityProxy(activityProxy);
                FidoOut fidoOutput = mProxy.process(fidoInput);
                // Discovery data that is not valid JSON is reported as an AppSDKException with
                // FAILURE.
                if (fidoOutput.fidoStatus == ResultType.SUCCESS) {
                    try {
                        return new JSONObject(fidoOutput.discoveryData);
                    } catch (JSONException e) {
                        throw new AppSDKException(ResultType.FAILURE, "Invalid Discovery Data", e);
                    }
                }
                break;
            }
        }
        return null;
    }

    /**
     * Unregisters and cleans all the local registration information for all issuers and/or AAIDs.
     *
     * @param activity Activity
     * @param appID    String
     * @param aaid     String
     */

    public void clearLocalRegistrations(Activity activity, String appID, String aaid) {

        ActivityProxy activityProxy = ActivityProxy.createFromActivity(activity);
        try {
            this.clearLocalRegistrations(activityProxy, appID, aaid);
        } finally {
            activityProxy.finish();
        }
    }

    public void clearLocalRegistrations(ActivityProxy activityProxy, String appID, String aaid) {

        // A null appID returns after logging, and nothing is deleted.
        if (appID == null) {
            Logger.e("AppSDK2", "AppId is set null");
            return;
        }

        RPData rpData = new RPData();
        // The caller's proxy is used without being owned, so neither initOperation nor process
        // finishes it. The Activity overload finishes its own proxy afterwards.
        rpData.setCallerActivityProxy(activityProxy);
        rpData.checkPolicy = false;

        // Rebuilds the same four null-valued keys that the RPData constructor already set.
        rpData.channelBindings = new HashMap<>();
        rpData.channelBindings.put("serverEndPoint", null);
        rpData.channelBindings.put("tlsServerCertificate", null);
        rpData.channelBindings.put("cid_pubkey", null);
        rpData.channelBindings.put("tlsUnique", null);

        // Its result is ignored. The call still initialises the plugin and runs protocol discovery
        // before the delete message is processed.
        this.initOperation(Operation.DELETE_REG, rpData);
        // A DELETE_REG server message with one UAF Dereg entry for appID. A null aaid becomes an
        // empty string, and the keyID is always empty.
        String s = String.format("{\"protocolMessages\":[{\"protocol\":\"uaf_1.0\",\"protocolMessage\":\"[{\\\"header\\\":{\\\"upv\\\":{\\\"major\\\":1,\\\"minor\\\":0},\\\"op\\\":\\\"Dereg\\\",\\\"appID\\\":\\\"%s\\\"},\\\"authenticators\\\":[{\\\"aaid\\\":\\\"%s\\\",\\\"keyID\\\":\\\"\\\"}]}]\"}],\"version\":\"1.0\",\"operation\":\"DELETE_REG\",\"protocol\":\"uaf_1.0\"}", appID, aaid == null ? "" : aaid);
        byte[] encoded = s.getBytes(Charsets.utf8Charset);
        // The flags value 10 is URL_SAFE | NO_WRAP, matching the decode in process.
        encoded = Base64.encode(encoded, 10);
        String msg = new String(encoded, Charsets.utf8Charset);
        // The returned status is discarded, so a failed deletion is only visible in logs and
        // metrics.
        this.process(rpData, msg);
    }

    /**
     * Returns Availability of the Platform Authenticator
     *
     * @param activity Activity
     * @return true if a platform authenticator is available
     */
    public boolean hasPlatformAuthenticator(Activity activity) {
        ActivityProxy activityProxy = ActivityProxy.createFromActivity(activity);
        try {
            return hasPlatformAuthenticator(activityProxy);
        } finally {
            activityProxy.finish();
        }
    }

    public boolean hasPlatformAuthenticator(ActivityProxy activityProxy) {
        // Throws AppSDKException when plugin init fails, rather than returning false.
        initProxy();
        return mProxy.hasPlatformAuthenticator(activityProxy);
    }

    private void prepareMessages(RPData rpData, Message requestMessage, Message responseMessage, FidoIn processAuthRegInputDataUAF, ResponseData retval) {
        // Only version "1.0" messages are handled. Others leave NOT_COMPATIBLE in retval, which
        // process returns straight away.
        if (!requestMessage.version.equals("1.0")) {
            retval.status = ResultType.NOT_COMPATIBLE;
            return;
        }

        // The protocol may be missing only in DELETE_REG messages.
        if (requestMessage.operation == null || (requestMessage.protocol == null && !requestMessage.operation.equals(Operation.DELETE_REG.name()))) {
            throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Operation or protocol is null");
        }

        // The response header mirrors the one getMessage builds for init, so the server sees the
        // same sdk, device and app details in both messages.
        responseMessage.version = "1.0";
        responseMessage.sdk = new Sdk();
        responseMessage.sdk.version = sdkVersion;
        responseMessage.device = new Device(rpData.getCallerActivityProxy(mAppContext));
        // For remote requests the app details describe the calling app behind the proxy. Otherwise
        // they describe this app.
        responseMessage.app = (rpData.remote ?
                new App().computeForCallingApp(rpData.getCallerActivityProxy(mAppContext))
                : new App().computeForThisApp(mAppContext))
                .setQrSupported(rpData.qrSupported);

        // Copies the caller's request settings into the plugin input. The same proxy instance is
        // reused because RPData caches it.
        processAuthRegInputDataUAF.channelBindings = rpData.channelBindings;
        processAuthRegInputDataUAF.checkPolicyOnly = rpData.checkPolicy;
        processAuthRegInputDataUAF.origin = rpData.origin;
        processAuthRegInputDataUAF.setCallerActivityProxy(rpData.getCallerActivityProxy(mAppContext));

        processAuthRegInputDataUAF.remote = rpData.remote;
        processAuthRegInputDataUAF.extensions = new ExtensionList();
        processAuthRegInputDataUAF.userDisplayName = rpData.userDisplayName;
        processAuthRegInputDataUAF.userName = rpData.userName;

        processAuthRegInputDataUAF.regUsedOnThisDevice = requestMessage.regUsedOnThisDevice;

        // Default extensions from AppSDKConfig are added first, then the caller's own. Both go
        // into a fresh list, separate from the server extensions handled by runExtensions.
        JsonElement defaultExtensionList = AppSDKConfig.getInstance(mAppContext).get(AppSDKConfig.Key.defaultExtensions);
        if (defaultExtensionList != null) {
            JsonArray extensionArray = defaultExtensionList.getAsJsonArray();
            if (extensionArray.size() > 0) {
                addExtensions(processAuthRegInputDataUAF.extensions, extensionArray);
            }
        }
        // and extensions from request
        if (rpData.extensions != null) {
            // Converts the caller's extensions to JSON so they go through the same addExtensions
            // path as the configured defaults.
            Gson gson = new Gson();
            JsonArray requestExtensionArray = gson.toJsonTree(rpData.extensions.getExtensions(), new TypeToken<ArrayList<IExtension>>() {
            }.getType()).getAsJsonArray();
            addExtensions(processAuthRegInputDataUAF.extensions, requestExtensionArray);
        }

        // Deletion stops here, so the response protocol and uafIntent stay unset. The DELETE_REG
        // case in process sets the intent for each message.
        if (requestMessage.operation.equals(Operation.DELETE_REG.name())) {
            return;
        }
        responseMessage.protocol = requestMessage.protocol;

        String protocolOperation = null;
        // The plugin's protocol type decides the intent string the plugin receives.
        switch (mProxy.getProtocolType()) {
            case UAF:
                // UAF uses a fixed intent and switches to a policy check when rpData.checkPolicy
                // is set.
                protocolOperation = rpData.checkPolicy ? "CHECK_POLICY" : "UAF_OPERATION";
                break;
            case FIDO2:
                // FIDO2 receives the server operation name itself, for example "INIT_REG".
                protocolOperation = requestMessage.operation;
                break;
            default:
                // Any other protocol type returns without an intent.
                return;
        }

        processAuthRegInputDataUAF.uafIntent = protocolOperation;
    }

    private void runExtensions(ExtensionList extensions, Message responseMessage, IExtensionProcessor.ExtensionOpType opType, ActivityProxy activityProxy) {
        // Passes only the phase, init or finish, to the processors through the parameter map.
        HashMap<IExtensionProcessor.ExtProcParamKey, String> extensionParams = new HashMap<>();

        extensionParams.put(IExtensionProcessor.ExtProcParamKey.EXT_OP_TYPE, opType.name());
        // start runs before finish on the same list and parameters. Processors may set data on the
        // extensions between the two calls.
        extensionManager.start(extensions, extensionParams, activityProxy);
        extensionManager.finish(extensions, extensionParams);
        // Add extensions from server into message with data
        for (Extension ext : extensions.getExtensions()) {
            // Only extensions that ended with data are copied into the message, and the list is
            // created on the first one. A run that produces no data leaves the message's
            // extensions field null.
            if (ext.getData() != null) {
                if (responseMessage.extensions == null) {
                    responseMessage.extensions = new ArrayList<>();
                }
                responseMessage.extensions.add(ext);
            }
        }
    }

    public Message getMessage(Operation operation, RPData rpData) {
        // Builds the init message header. process and prepareMessages build the matching response
        // header with the same fields.
        Message message = new Message();
        message.version = "1.0";
        message.sdk = new Sdk();
        message.sdk.version = sdkVersion;
        message.device = new Device(rpData.getCallerActivityProxy(mAppContext));
        message.app = (rpData.remote ?
                new App().computeForCallingApp(rpData.getCallerActivityProxy(mAppContext))
                : new App().computeForThisApp(mAppContext))
                .setQrSupported(rpData.qrSupported);
        // Init-phase extensions run with an empty list, so only data the processors produce on
        // their own reaches the message. Policy checks and deletions skip this step.
        if (!rpData.checkPolicy && !operation.equals(Operation.DELETE_REG)) {
            ExtensionList extensions = new ExtensionList();
            runExtensions(extensions, message, IExtensionProcessor.ExtensionOpType.init, rpData.getCallerActivityProxy(mAppContext));
        }
        // Must come after the header because it fills message.sdk.protocols, which initOperation
        // then checks for emptiness.
        getProtocols(message, rpData);
        // getProtocols may have closed the proxy already. This call closes any proxy reopened
        // since, and does nothing when none is open.
        rpData.finishActivity();
        return message;
    }

    protected void getProtocols(Message message, RPData rpData) {
        // Starts empty, so every early return below leaves a valid but empty list, which
        // initOperation reads as "not installed".
        message.sdk.protocols = new ArrayList<>();
        Protocol protocol;
        switch (mProxy.getProtocolType()) {
            case UAF:
                FidoIn fidoInput = new FidoIn();
                fidoInput.uafIntent = "DISCOVER";
                fidoInput.setCallerActivityProxy(rpData.getCallerActivityProxy(mAppContext));
                fidoInput.remote = rpData.remote;
                // Discovery goes through the plugin with the same proxy and remote flag as the
                // request.
                FidoOut fidoOutput = mProxy.process(fidoInput);
                if (fidoOutput.fidoStatus != ResultType.SUCCESS) {
                    return;
                }
                DiscoveryInfo discoveryInfo = new Gson().fromJson(fidoOutput.discoveryData, DiscoveryInfo.class);
                // A plugin that reports no UAF versions contributes no protocol.
                if (discoveryInfo.supportedUAFVersions.isEmpty()) {
                    return;
                }
                // Read with getAsBoolean, so the config must contain this key.
                boolean sendUSDKData = AppSDKConfig.getInstance(mAppContext).get(AppSDKConfig.Key.multiProtocolSupport).getAsBoolean();
                protocol = new Protocol(sendUSDKData, ProtocolType.UAF, discoveryInfo);
                // The discovery details go to the server only when the caller asked for them. The
                // Protocol entry itself is still added.
                if (!rpData.sendDiscoveryInfo) {
                    protocol.discoveryInfo = null;
                }
                // Closes the proxy that discovery may have opened before control returns to
                // getMessage.
                rpData.finishActivity();
                break;

            case FIDO2: {
                // FIDO2 needs no discovery and is always listed as version 1.0.
                protocol = new Protocol(ProtocolType.FIDO2, "1.0");
                break;
            }
            default: {
                return;
            }
        }
        // Reached only for UAF with successful discovery or for FIDO2, so the list holds at most
        // one protocol.
        message.sdk.protocols.add(protocol);
    }


    private void addExtensions(IExtensionList extensions, JsonArray extensionArray) {
        for (int i = 0; i < extensionArray.size(); i++) {
            JsonObject extensionObject = extensionArray.get(i).getAsJsonObject();
            // Each element must be an object with "id" and "data" as strings and "fail_if_unknown"
            // as a boolean. A missing key makes get return null and the call fail.
            extensions.addExtension(extensionObject.get("id").getAsString(), extensionObject.get("data").getAsString(), extensionObject.get("fail_if_unknown").getAsBoolean());
        }
    }

    /**
     * Bind AppSDK plugin instance with the Protocol interface
     *
     * @param proxy AppSDK
     * @return AppSDK2 with binding
     */
    public AppSDK2 addAppSDK(IAppSDK proxy) {
        // Binding is one-shot per instance. A second call throws ALREADY_INITIALIZED and leaves
        // the first plugin in place.
        if (mProxy != null) {
            throw new AppSDKException(ResultType.ALREADY_INITIALIZED, "Only one AppSDK instance allowed per AppSDK2");
        }
        mProxy = proxy;
        return this;
    }

    private void attachPushRegistration(Message requestMessage, Message responseMessage) {
        // Google services are checked first. The Huawei path runs only when they are missing.
        if (MobileServicesAvailabilityChecker.isGMSAvailable(mAppContext)) {
            String senderID = requestMessage.notify != null && requestMessage.notify.gcm != null ?
                    requestMessage.notify.gcm.senderID : null;

            // A GCM sender ID is needed only on this path, and without one nothing is added.
            if (senderID == null || senderID.length() == 0) {
                return;
            }

            Class<?> pushNotificationsClazz;
            try {
                // The push processor lives in an optional library and is loaded by reflection.
                // When it is absent, a warning is logged and the response gets no push ID.
                pushNotificationsClazz = Class.forName("com.dorrotro.android.client.appsdk.fcmpush.PushNotificationProcessor");
            } catch (ClassNotFoundException e) {
                Logger.w("AppSDK2", "appsdk_fcm_push library is not added Firebase push notifications will not work", e);
                return;
            }

            try {
                // Builds the processor through its Context constructor and calls
                // getRegId(senderID). A null or empty ID leaves responseMessage.notify unset.
                Object pushNotificationsProcessor = pushNotificationsClazz.getConstructor(Context.class).newInstance(mAppContext);
                String regID = (String) pushNotificationsClazz.getMethod("getRegId", String.class).invoke(pushNotificationsProcessor, senderID);
                if (regID != null && !regID.isEmpty()) {
                    responseMessage.notify = new Notify();
                    responseMessage.notify.gcm = new Notify.NotificationID();
                    responseMessage.notify.gcm.id = regID;
                }
            } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException ex) {
                // Reflection failures become a RuntimeException, not an AppSDKException, so they
                // propagate out of process.
                throw new RuntimeException("Failed to get PN registration ID", ex);
            }
        } else if (MobileServicesAvailabilityChecker.isHMSAvailable(mAppContext)) {
            Class<?> pushNotificationsClazz;
            try {
                // Same reflective pattern as above, but with a separate library.
                pushNotificationsClazz = Class.forName("com.dorrotro.android.client.appsdk.hmspush.PushNotificationProcessor");
            } catch (ClassNotFoundException e) {
                Logger.w("AppSDK2", "appsdk_hms_push library is not added Firebase push notifications will not work", e);
                return;
            }

            try {
                Object pushNotificationsProcessor = pushNotificationsClazz.getConstructor(Context.class).newInstance(mAppContext);
                // The HMS processor's getRegId takes no arguments, so no sender ID is needed.
                String regID = (String) pushNotificationsClazz.getMethod("getRegId").invoke(pushNotificationsProcessor);
                if (regID != null && !regID.isEmpty()) {
                    responseMessage.notify = new Notify();
                    responseMessage.notify.hms = new Notify.NotificationID();
                    responseMessage.notify.hms.id = regID;
                }
            } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException ex) {
                throw new RuntimeException("Failed to get PN registration ID", ex);
            }
        }
    }

    private synchronized void initProxy() {
        // synchronized lets only one thread run the plugin's init at a time, and the flag skips
        // repeated inits once one has succeeded.
        if (initialized) {
            return;
        }
        // Dereferences mProxy, so addAppSDK must have run first.
        ResultType result = mProxy.init(mAppContext);
        if (result == ResultType.SUCCESS || result == ResultType.ALREADY_INITIALIZED) {
            initialized = true;
        } else {
            // Any other result is thrown with its result type. The flag stays false, so the next
            // call tries init again.
            throw new AppSDKException(result);
        }
    }

}
