/*
 * Drives one UAF 1.0 request from its JSON form to a JSON response, with a Reg, Auth or Dereg
 * branch in each step. parseRequest turns the JSON into a typed request. startExtensionProcessing
 * runs extension processors, marks show-when-locked and stores an authenticator filter chain on
 * the request task. getAuthenticators reads that chain and picks authenticators by policy and
 * filters, so it must run after startExtensionProcessing. process then calls each chosen
 * authenticator through ASM requests and builds the response, which finishExtensionProcessing can
 * pass back through the ExtensionManager that startExtensionProcessing returned; state between
 * steps travels in UafRequestTask fields, and failures are thrown as UafException with an Outcome.
 */
package com.garletra.uaf.ver0100.engine;

import com.garletra.android.framework.service.Mfac;
import com.garletra.uaf.ver0100.message.AuthenticationRequest;
import com.garletra.uaf.ver0100.message.AuthenticationResponse;
import com.garletra.uaf.ver0100.message.DeregistrationRequest;
import com.garletra.uaf.ver0100.message.RegistrationRequest;
import com.garletra.uaf.ver0100.message.RegistrationResponse;
import com.garletra.uaf.ver0100.message.UafMessage;
import com.garletra.uaf.ver0100.message.UafRequest;
import com.garletra.uaf.ver0100.message.UafResponse;
import com.garletra.uaf.ver0100.types.AuthenticatorRegistrationAssertion;
import com.garletra.uaf.ver0100.types.AuthenticatorSignAssertion;
import com.garletra.uaf.ver0100.types.ChannelBinding;
import com.garletra.uaf.ver0100.types.DeregisterAuthenticator;
import com.garletra.uaf.ver0100.types.FinalChallengeParams;
import com.garletra.uaf.ver0100.types.OperationHeader;
import com.garletra.uaf.ver0100.types.Policy;
import com.garletra.uaf.ver0100.types.UafException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dorrotro.android.client.asm.api.AsmException;
import com.dorrotro.android.client.asm.api.uaf.json.ASMRequest;
import com.dorrotro.android.client.asm.api.uaf.json.ASMResponse;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticateIn;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticateOut;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.asm.api.uaf.json.Extension;
import com.dorrotro.android.client.asm.api.uaf.json.RegisterIn;
import com.dorrotro.android.client.asm.api.uaf.json.RegisterOut;
import com.dorrotro.android.client.extension.ExtensionLoader;
import com.dorrotro.android.client.extension.ExtensionManager;
import com.dorrotro.android.client.extension.IExtension;
import com.dorrotro.android.client.extension.IExtensionProcessor;
import com.dorrotro.android.client.metrics.Tabulator;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.AuthenticatorFilterChainFactory;
import com.dorrotro.android.client.utils.AuthenticatorFilterInParams;
import com.dorrotro.android.client.utils.AuthenticatorFilterOutParams;
import com.dorrotro.android.client.utils.IAuthenticatorFilter;
import com.dorrotro.android.client.utils.JsonObjectAdapter;
import com.dorrotro.android.client.utils.KeyLock;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.client.utils.StrictTypeAdapter;
import com.dorrotro.android.uaf.extensions.ExtensionList;
import com.dorrotro.android.uaf.framework.service.Authenticator;
import com.dorrotro.android.uaf.framework.service.AuthenticatorManager;
import com.dorrotro.android.uaf.framework.service.DefaultAuthenticatorFilterChainFactory;
import com.dorrotro.android.uaf.framework.service.EligibleAuthenticators;
import com.dorrotro.android.uaf.framework.service.FacetIDsValidator;
import com.dorrotro.android.uaf.framework.service.UafPolicyProcessor;
import com.dorrotro.android.uaf.framework.service.UafProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/*
* UafEngine processes UAF 1.0 messages.
*/
public class UafEngine {
    /**
     * Used as the log tag and as the prefix of timer names, giving keys such as
     * "UafEngine:processRegister".
     */
    private final String TAG = "UafEngine";
    /**
     * Shared Tabulator instance; each startTimer in process is paired with an endTimer under the
     * same key.
     */
    private final Tabulator tabulator = Tabulator.getInstance();

    /**
     * Serializes the AuthenticatorInfo with a default Gson and adds an isAllowed flag; used only
     * to build the check-policy authenticator list in getAuthenticators.
     */
    private JsonObject describeAuthenticator(AuthenticatorInfo ai, boolean isAllowed){
        Gson gsonBuilder = new GsonBuilder().create();
        JsonObject airesponse = gsonBuilder.toJsonTree(ai).getAsJsonObject();
        airesponse.addProperty("isAllowed", isAllowed);
        return airesponse;
    }

    /**
     * An app ID that is null or empty falls back to the facet ID, so a header with appID ""
     * resolves to the caller's facet ID.
     */
    private String resolveAppId(UafMessage uafRequest, String facetId) {
        String appID = uafRequest.header.appID;
        if (appID == null || appID.length() == 0)
            appID = facetId;
        return appID;
    }

    /**
     * The validator gets the header app ID plus the caller's pid, uid, activity proxy, origin,
     * local flag and protocol version; the returned facet ID feeds both the app ID fallback and
     * the final challenge.
     */
    private String resolveFacetId(UafProcessor.UafRequestTask requestTask, UafMessage uafRequest) {
        String facetId = new FacetIDsValidator(uafRequest.header.appID,
                Mfac.Instance().getContext()).validateCaller(requestTask.mCallingPid,
                requestTask.mCallingUid, requestTask.mActivityProxy, requestTask.mOrigin,
                requestTask.mIsLocal, uafRequest.header.upv);
        return facetId;
    }

    /**
     * Channel bindings arrive as a JSON string and are parsed only when present, otherwise a null
     * ChannelBinding is used; startExtensionProcessing and process both call this with the same
     * task values, so extension processors see the same final challenge that is sent to the
     * authenticators.
     */
    private String buildFinalChallenge(String appId, String challenge, String channelBindings, String facetId) {
        ChannelBinding cb = null;
        if (channelBindings != null) {
            cb = new Gson().fromJson(channelBindings, ChannelBinding.class);
        }
        final FinalChallengeParams frp = new FinalChallengeParams(appId, challenge, facetId, cb);
        return frp.getFinalChallenge();
    }

    /**
     * Returns the header extensions for this AAID unless the asmFixes config holds an entry for
     * the AAID whose noExtensions is true. For example with asmFixes {"X": {"noExtensions":
     * true}}, AAID X gets an empty list while any other AAID gets the header list itself, not a
     * copy. No header extensions also gives an empty list.
     */
    private List<Extension> resolveExtensions(UafRequest uafRequest, String AAID) {
        List<Extension> asmExts = new ArrayList<>();
        if (uafRequest.header.exts != null && uafRequest.header.exts.size() != 0) {
            //Examine the fixes - if we need to suppress for this AAID
            JsonObject asmFixes = Mfac.Instance().getConfig().get(AppSDKConfig.Key.asmFixes).getAsJsonObject();
            JsonElement asmFix = asmFixes.get(AAID);
            //If the noExtensions key does not exist, all exts are passed to the ASM
            boolean extTransferAllow = true;
            // Absent noExtensions or noExtensions false both leave transfer allowed.
            if(asmFix != null && asmFix.getAsJsonObject().get("noExtensions") != null)
                extTransferAllow = !asmFix.getAsJsonObject().get("noExtensions").getAsBoolean();

            if (extTransferAllow)
                asmExts = uafRequest.header.exts;
        }
        return asmExts;
    }

    /**
     * Locks the AAIDs of all given authenticators as one set before any ASM call; any exception
     * from building the list or locking is turned into SYSTEM_CANCELED.
     */
    private void lockAuthenticators(List<Authenticator> authenticators) {
        try {
            ArrayList<String> authnrS = new ArrayList<String>();
            for (Authenticator authenticator : authenticators)  {
                authnrS.add(authenticator.getAuthnrInfo().aaid);
            }
            KeyLock.getInstance().lock(authnrS);
        }
        catch (Exception e) {
            throw new UafException(Outcome.SYSTEM_CANCELED,
                    "Failed to acquire the keyLock");
        }
    }

    /**
     * Parses twice: first as the generic UafResponse to read the operation type, then as the
     * concrete Reg or Auth response so that type-specific fields survive the final
     * re-serialization. Dereg or any other type, JSON null, or a parse error all end in
     * PROTOCOL_ERROR.
     */
    public JsonElement finishExtensionProcessing(JsonElement responseJsonMsg, ExtensionManager extensionManager) {
        Gson gson = new Gson();
        UafResponse uafResponse;

        try {
            //Parse the UAF response into Uaf java type
            uafResponse = gson.fromJson(responseJsonMsg, UafResponse.class);
            if(uafResponse == null)
                throw new UafException(Outcome.PROTOCOL_ERROR);

            switch(uafResponse.getOperationType())
            {
                case Reg:
                    uafResponse = gson.fromJson(responseJsonMsg, RegistrationResponse.class);
                    break;
                case Auth:
                    uafResponse = gson.fromJson(responseJsonMsg, AuthenticationResponse.class);
                    break;
                case Dereg:
                default:
                    throw new UafException(Outcome.PROTOCOL_ERROR);
            }

        } catch (JsonParseException e) {
            Logger.e(TAG, "Failed to parse response.", e);
            throw new UafException(Outcome.PROTOCOL_ERROR);
        }

        // A null extension list is replaced with an empty one so the ExtensionList handed to the
        // manager has a list to work on.
        if(uafResponse.header.exts == null)
            uafResponse.header.exts = new ArrayList<>();

        ExtensionList extnList = new ExtensionList(uafResponse.header.exts);
        // No parameter map is passed when finishing, unlike start.
        extensionManager.finish(extnList, null);

        // An empty list is set back to null so the default Gson leaves exts out of the returned
        // JSON.
        if(uafResponse.header.exts.isEmpty())
            uafResponse.header.exts = null;

        //JSON ready
        return gson.toJsonTree(uafResponse);
    }

    /**
     * Returns null for a check-policy request or a Dereg message, since no processors are loaded
     * then, yet the filter chain below is still built for every message. The message arrives as
     * the Object from parseRequest; a wrong type or null gives PROTOCOL_ERROR.
     */
    public ExtensionManager startExtensionProcessing(UafProcessor.UafRequestTask requestTask, Object uafMessageType) {
        UafMessage uafMessage;

        try {
            uafMessage = (UafMessage)uafMessageType;
        }
        catch(ClassCastException e) {
            throw new UafException(Outcome.PROTOCOL_ERROR);
        }

        if (uafMessage == null)
            throw new UafException(Outcome.PROTOCOL_ERROR);

        // Extensions are not processed for checkPolicy or Dereg messages.
        ExtensionManager extensionManager = null;
        if(!requestTask.mCheckPolicy && uafMessage.getOperationType() != OperationHeader.OperationType.Dereg) {
            // Load extension processors
            ExtensionLoader extLoader = ExtensionLoader.getInstance(requestTask.mContext);
            List<IExtensionProcessor> extensionProcessors = extLoader.loadExtensions();
            extensionManager = new ExtensionManager(extensionProcessors);

            // Validate caller and make FCParams
            String facetId = resolveFacetId(requestTask, uafMessage);
            String appId = resolveAppId(uafMessage, facetId);
            // Only Reg and Auth reach here because Dereg is excluded above, so the challenge is
            // read from the concrete request type.
            String challenge = uafMessage.getOperationType() == OperationHeader.OperationType.Reg
                    ? ((RegistrationRequest)uafMessage).challenge : ((AuthenticationRequest)uafMessage).challenge;

            String fcParams = buildFinalChallenge(appId, challenge, requestTask.mChannelBindings, facetId);

            // Processors receive the facet ID, final challenge, caller package name and the
            // protocol operation type as string parameters.
            HashMap<IExtensionProcessor.ExtProcParamKey, String> params = new HashMap<>();
            params.put(IExtensionProcessor.ExtProcParamKey.FACET_ID_KEY, facetId);
            params.put(IExtensionProcessor.ExtProcParamKey.FC_PARAMS_KEY, fcParams);
            params.put(IExtensionProcessor.ExtProcParamKey.PACKAGE_NAME_KEY, requestTask.mCallerPkgName);
            params.put(IExtensionProcessor.ExtProcParamKey.EXT_OP_TYPE, IExtensionProcessor.ExtensionOpType.protocol.name());

            ExtensionList extnList = new ExtensionList(uafMessage.header.exts);
            // The activity proxy is passed so processors can interact with the calling activity.
            extensionManager.start(extnList, params, requestTask.mActivityProxy);

            // Search and update data

            if(uafMessage.header.exts != null) {
                // The showWhenLocked extension sets a flag on the task that getAuthenticators
                // copies into the filter input; each extension is also logged with its id, data
                // and fail-if-unknown flag.
                for (Extension ext : uafMessage.header.exts) {
                    // Search for ShowWhenLocked
                    if (ext.getId().equals("dorrotro.showWhenLocked")) {
                        requestTask.mShowWhenLocked = true;
                    }

                    Logger.d(TAG, String.format("Extension: %s, \"%s\", %s", ext.getId(), ext.getData(), ext.isFailIfUnknown()));
                }
            }

            // An empty extension list is dropped so the request header later serializes without
            // exts.
            if(uafMessage.header.exts != null) {
                //Drop an empty extension list
                if (uafMessage.header.exts.isEmpty())
                    uafMessage.header.exts = null;
            }

        }

        // Take the data of the AuthenticatorFilterChain extension, if present
        String filterChainData = null;
        // The filter chain extension is read here for every message type, including check-policy
        // and Dereg; its entry is removed from the wrapper list after its data is taken.
        ExtensionList extnList = new ExtensionList(uafMessage.header.exts);
        IExtension filterChainModule = extnList.getExtension("dorrotro.AuthenticatorFilterChain");
        if (filterChainModule != null) {
            if (filterChainModule.getData() != null) {
                filterChainData = filterChainModule.getData();
            }
            extnList.removeExtension(filterChainModule.getId());
        }
            
        // The default factory is installed lazily under the class lock so concurrent requests
        // install at most one, and only when no factory has been set already.
        synchronized (AuthenticatorFilterChainFactory.class) {
            if (AuthenticatorFilterChainFactory.getInstance() == null) {
                AuthenticatorFilterChainFactory.setInstance(new DefaultAuthenticatorFilterChainFactory());
            }
        }
        // filterChainData stays null when the extension is absent or carries no data.
        requestTask.mAuthenticatorFilters = AuthenticatorFilterChainFactory.getInstance().createFilterChain(filterChainData);
        
        return extensionManager;
    }

    /**
     * Uses the strict Gson builder; the message is parsed as a generic UafMessage to validate it
     * and read its type, then parsed again as the concrete Reg, Auth or Dereg request and
     * validated a second time. JSON null, a failed validation or a parse error gives
     * PROTOCOL_ERROR; the result is returned as Object and handed back to the other public
     * methods.
     */
    public Object parseRequest(JsonElement requestJsonMessage) {
        Object uafRequest;
        UafMessage uafMessage;
        GsonBuilder gsonBuilder = StrictTypeAdapter.GsonBuilder();
        Gson gson = gsonBuilder.create();

        // Parse a UAF request or response object and validate it
        try
        {
            uafMessage = gson.fromJson(requestJsonMessage, UafMessage.class);
            if(uafMessage == null || !uafMessage.isValid())
                throw new UafException(Outcome.PROTOCOL_ERROR);

            switch(uafMessage.getOperationType())
            {
                case Reg:
                    uafMessage = gson.fromJson(requestJsonMessage, RegistrationRequest.class);
                    break;
                case Auth:
                    uafMessage = gson.fromJson(requestJsonMessage, AuthenticationRequest.class);
                    break;
                case Dereg:
                    uafMessage = gson.fromJson(requestJsonMessage, DeregistrationRequest.class);
                    break;
                default:
                    throw new UafException(Outcome.PROTOCOL_ERROR);
            }
            if(!uafMessage.isValid())
                throw new UafException(Outcome.PROTOCOL_ERROR);

            uafRequest = uafMessage;
        } catch (JsonParseException e) {
            Logger.e(TAG, "Failed to parse message.", e);
            throw new UafException(Outcome.PROTOCOL_ERROR);
        }

        return uafRequest;
    }

    /**
     * A non-UafMessage argument makes the cast throw ClassCastException, which is not wrapped
     * here.
     */
    public OperationHeader.OperationType getOperationType(Object uafMessage) {
        return ((UafMessage)uafMessage).getOperationType();
    }

    /**
     * Returns the authenticators to use for the request. Dereg returns the manager's whole list
     * unfiltered; Reg and Auth go through policy matching and, when selection is enabled or this
     * is a check-policy request, the task's filter chain. A check-policy request returns an empty
     * list and leaves its result in requestTask.resultAdditionalData, and an empty manager list
     * gives NO_MATCH.
     */
    public List<Authenticator> getAuthenticators(UafProcessor.UafRequestTask requestTask, Object uafMessageType) {
        UafMessage uafMessage;

        try {
            uafMessage = (UafMessage)uafMessageType;
        } catch(ClassCastException e) {
            throw new UafException(Outcome.PROTOCOL_ERROR);
        }
         
        if (uafMessage == null)
            throw new UafException(Outcome.PROTOCOL_ERROR);

        AuthenticatorManager authenticatorManager =
                AuthenticatorManager.instance(requestTask.mActivityProxy);
        List<Authenticator> authenticators = authenticatorManager.getAuthenticators();
        if(authenticators == null || authenticators.size() == 0) {
            Logger.e(TAG, "Failed to get authenticator list.");
            throw new UafException(Outcome.NO_MATCH);
        }
        List<Authenticator> resultAuthenticatorList = new ArrayList<>();
        Policy policy;

         switch(uafMessage.getOperationType())
        {
            // Registration shows the EULA dialog unless only the policy is being checked; an
            // AsmException from the dialog is reported as CANCELED.
            case Reg:
                policy = ((RegistrationRequest)uafMessage).policy;
                //If this is a CheckPolicy check, then don't display EULA here
                if( !requestTask.mCheckPolicy )
                    try {
                        Mfac.Instance().showEulaDialog();
                    }
                    catch (com.dorrotro.android.client.asm.api.AsmException e) {
                        throw new UafException(Outcome.CANCELED);
                    }
                break;
            // Auth keeps only authenticators registered for the resolved app ID; for example three
            // installed authenticators with one registered leave one candidate for the policy
            // processor.
            case Auth:
                policy = ((AuthenticationRequest)uafMessage).policy;
                //Keep only the authenticators registered for this app ID
                String facetId = resolveFacetId(requestTask, uafMessage);
                String appId = resolveAppId(uafMessage, facetId);
                List<Authenticator> appAuthenticators = new ArrayList<>();
                for (Authenticator authenticator : authenticators) {
                    if (authenticator.isRegistered(appId)) {
                        appAuthenticators.add(authenticator);
                    }
                }
                authenticators = appAuthenticators;
                break;
            case Dereg:
                // Dereg returns before the enabled check, so deregistration proceeds even when
                // that check would fail.
                return authenticators;
            default:
                throw new UafException(Outcome.PROTOCOL_ERROR);
        }

        // Verify Mfac is enabled
        if(!Mfac.Instance().isEnabled()) {
            Logger.e(TAG, "MFAC is not enabled.");
            throw new UafException(Outcome.NO_MATCH);
        }

        // Perform intersection with all registered authenticators
        EligibleAuthenticators eligibleAuthenticators;
        List< List<UafPolicyProcessor.AcceptedAuthnr> > acceptedAuthenticators;
        // The AcceptedAuthnr entries it produces carry an index into
        // eligibleAuthenticators.getAuthenticators(), which is how they are mapped back to
        // Authenticator objects below.
        UafPolicyProcessor upp = new UafPolicyProcessor(policy.accepted, policy.disallowed, authenticators);
        eligibleAuthenticators = upp.getEligibleAuthnrs();

        // For an auth request with an empty accepted list, all eligible
        // authenticators are used; otherwise only the authenticators
        // accepted by the policy are used.
        if (uafMessage.getOperationType() == OperationHeader.OperationType.Auth && policy.accepted.size() == 0) 
            acceptedAuthenticators = upp.getAllAuthnrs();
        else 
            acceptedAuthenticators = upp.getAcceptedAuthnrs();
        
        // An empty accepted result stops the request with NO_MATCH before any filter runs.
        if(acceptedAuthenticators == null || acceptedAuthenticators.size() == 0)
            throw new UafException(Outcome.NO_MATCH, "No accepted authenticators");

        Logger.i(TAG, acceptedAuthenticators.size() + " authenticators accepted");

        // Dereg has already returned, so any other type here is Auth.
        IAuthenticatorFilter.OperationType operationType;        
        if (uafMessage.getOperationType() == OperationHeader.OperationType.Reg) {
            operationType = IAuthenticatorFilter.OperationType.Reg;
        } else {
            operationType = IAuthenticatorFilter.OperationType.Auth;
        }

        List< List<UafPolicyProcessor.AcceptedAuthnr> > selectedAuths = null;
        // See if selection is enabled
        if(!Mfac.Instance().getConfig().get(AppSDKConfig.Key.asmSelectionEnabled).getAsBoolean() && !requestTask.mCheckPolicy) {
            // pick the first eligible authenticator
            selectedAuths = new ArrayList<>();
            // With selection disabled and not checking policy, the first accepted set is used
            // directly; the filter chain is skipped and mRetryOnCancel is left as it was.
            selectedAuths.add(acceptedAuthenticators.get(0));
        } else {
            
            // Each accepted set of indices is turned into the matching list of AuthenticatorInfo
            // for the filters.
            List< List<AuthenticatorInfo> > authenticatorsToProcess = new ArrayList<>();
            for (List<UafPolicyProcessor.AcceptedAuthnr> acceptedAuthenticator : acceptedAuthenticators) {
                List<AuthenticatorInfo> authenticatorInfo = new ArrayList<>();
                for (UafPolicyProcessor.AcceptedAuthnr authenticator : acceptedAuthenticator) {
                    authenticatorInfo.add(eligibleAuthenticators.getAuthenticators().get(authenticator.index).getAuthnrInfo());
                }
                authenticatorsToProcess.add(authenticatorInfo);
            }
            
            AuthenticatorFilterInParams inParams = new AuthenticatorFilterInParams();
            inParams.disallowedAAIDs = eligibleAuthenticators.getDisallowedAAIDs();
            inParams.context = requestTask.mContext;
            inParams.activityProxy = requestTask.mActivityProxy;
            inParams.operationType = operationType;
            inParams.showWhenLocked = requestTask.mShowWhenLocked;
            inParams.checkPolicy = requestTask.mCheckPolicy;
            inParams.authenticators = new ArrayList<>();
            
            for (List<AuthenticatorInfo> authenticator : authenticatorsToProcess) {
                // Each inner list is copied so the filters work on their own lists and
                // authenticatorsToProcess keeps the policy result for the check-policy comparison
                // below.
                inParams.authenticators.add(new ArrayList<>(authenticator));
            }
            
            AuthenticatorFilterOutParams outParams = null;

            boolean retryOnCancel = false;

            // Filters run in chain order and each one's output list becomes the next one's input.
            // Cancel, system cancel and timeout end the request at once with CANCELED,
            // SYSTEM_CANCELED or USER_NOT_RESPONSIVE; an empty chain leaves outParams null, which
            // ends in NO_MATCH below.
            for (IAuthenticatorFilter filter : requestTask.mAuthenticatorFilters) {
                outParams = filter.process(inParams);

                if(outParams.mOperationCanceled)
                    throw new UafException(Outcome.CANCELED);

                if(outParams.mOperationSystemCanceled)
                    throw new UafException(Outcome.SYSTEM_CANCELED);

                if(outParams.mOperationTimeout)
                    throw new UafException(Outcome.USER_NOT_RESPONSIVE);

                // If one filter indicates retry then set it to true. Reset true to false is not allowed.
                if (outParams.mRetryOnCancel) {
                    retryOnCancel = true;
                }

                if (inParams.authenticators.size() != outParams.mAuthenticators.size()) {
                    // The filter changed the list, so log the change
                    Logger.i(TAG, String.format(Locale.getDefault(), "%d -> %d: %s", 
                            inParams.authenticators.size(), outParams.mAuthenticators.size(), filter.getClass().getSimpleName()));
                }
                
                inParams.authenticators = outParams.mAuthenticators;
            }

            // Stored before the result checks, so the retry flag is on the task even when NO_MATCH
            // is thrown next.
            requestTask.mRetryOnCancel = retryOnCancel;

            JsonArray authenticatorsToReturn = null;
            // Check-policy builds a JSON array of authenticator descriptions, each from the first
            // AuthenticatorInfo of a set, under the key "authenticators".
            if (requestTask.mCheckPolicy) {
                // Store the result in the request task

                requestTask.resultAdditionalData = new JsonObject();
                authenticatorsToReturn = new JsonArray();

                // Without a disallowed list, every filtered authenticator is
                // listed as allowed. Otherwise the filtered authenticators are
                // listed as allowed, the disallowed ones as not allowed, and
                // the rest are left out.

                List<String> disallowedAAIDs = inParams.disallowedAAIDs;

                if (disallowedAAIDs == null || disallowedAAIDs.isEmpty()) {
                    for (List<AuthenticatorInfo> filteredList : outParams.mAuthenticators) {
                        JsonObject ai = describeAuthenticator(filteredList.get(0), true);
                        authenticatorsToReturn.add(ai);
                    }
                } else {
                    for (List<AuthenticatorInfo> filteredList : authenticatorsToProcess) {
                        // contains uses List equality, so a policy set counts as allowed only when
                        // the filter output holds a list with equal elements in the same order.
                        if (outParams.mAuthenticators.contains(filteredList))
                        {
                            // Filtered list is in our accepted, so the authenticator is allowed. 
                            JsonObject ai = describeAuthenticator(filteredList.get(0), true);
                            authenticatorsToReturn.add(ai);
                        } else if (inParams.disallowedAAIDs.contains(filteredList.get(0).aaid)) {
                            JsonObject ai = describeAuthenticator(filteredList.get(0), false);
                            authenticatorsToReturn.add(ai);
                        }
                        // Otherwise the authenticator is left out.
                    }
                }

                requestTask.resultAdditionalData.add("authenticators", authenticatorsToReturn);
            }

            // The NO_MATCH exception carries the check-policy list, which is null for a normal
            // request, so a caller can still see which authenticators were allowed.
            if (outParams == null || outParams.mAuthenticators == null || outParams.mAuthenticators.isEmpty()) {                // No accepted authenticators
                UafException authExe = new UafException(Outcome.NO_MATCH, "No accepted authenticators");
                authExe.setAcceptedAuthenticators(authenticatorsToReturn);
                throw authExe;
            }

            // The first entry of outParams.mAuthenticators is the selected set of authenticators.
            List<AuthenticatorInfo> resultAuthenticators = outParams.mAuthenticators.get(0);

            // Auth and Reg map the filter result back to AcceptedAuthnr entries differently: Auth
            // needs an exact ordered match, Reg only needs every result AAID inside one accepted
            // set.
            boolean operationAuth = operationType == IAuthenticatorFilter.OperationType.Auth;

            // For example with accepted sets [[A], [B, C]] a result [B, C] selects the second set,
            // while [C, B] matches none because order and size must both agree.
            if (operationAuth){ // For Auth operation we need to match accepted authenticator from calculated intersection
                for (List<UafPolicyProcessor.AcceptedAuthnr> acceptedAuthenticator : acceptedAuthenticators) {
                    // If this is true then the resultAuthenticators should have the same number as acceptedAuthenticator
                    boolean allMatch = (acceptedAuthenticator.size() == resultAuthenticators.size());
                    for (int i=0; allMatch && i<acceptedAuthenticator.size(); i++) {
                        if (!acceptedAuthenticator.get(i).aaid.equals(resultAuthenticators.get(i).aaid)) {
                            allMatch = false;
                            break;
                        }
                    }

                    // Found a set of accepted authenticators that are all matching to result authenticators
                    if (allMatch) {
                        selectedAuths = new ArrayList<>();
                        selectedAuths.add(acceptedAuthenticator);
                        break;
                    }
                }

                // No match leaves an empty selected set, so the loop below adds nothing and an
                // empty list is returned instead of an exception.
                if (selectedAuths == null) {
                    // No accepted set matches the result authenticators
                    selectedAuths = new ArrayList<>();
                    selectedAuths.add(new ArrayList<>());
                }

            } else { // For Reg operation every result authenticator must be found in one accepted set
                // Picks the first accepted set holding every result AAID in any order, keeping the
                // result's order; with accepted [[A, B]] and result [B] the selection is [B].
                for (List<UafPolicyProcessor.AcceptedAuthnr> acceptedAuthenticator : acceptedAuthenticators) {
                    List<UafPolicyProcessor.AcceptedAuthnr> filteredList = new ArrayList<>();

                    for (AuthenticatorInfo resultAuthenticatorInfo : resultAuthenticators) {
                        boolean foundInAcceptedIntersection = false;
                        for (UafPolicyProcessor.AcceptedAuthnr accepted : acceptedAuthenticator) {
                            if (accepted.aaid.equals(resultAuthenticatorInfo.aaid)) {
                                filteredList.add(accepted);
                                foundInAcceptedIntersection = true;
                                break;
                            }
                        }

                        if (!foundInAcceptedIntersection) {
                            // One missing AAID rejects this set; the empty list tells the check
                            // below to try the next set.
                            filteredList = new ArrayList<>(); // Empty the list, to check for length for more than 0 outside this for loop
                            break;
                        }
                    }

                    if (filteredList.size() > 0) {
                        selectedAuths = new ArrayList<>();
                        selectedAuths.add(filteredList);
                        break;
                    }
                }

                // As for Auth, no matching set yields an empty selection and an empty returned
                // list.
                if (selectedAuths == null) {
                    // No accepted set matches the result authenticators
                    selectedAuths = new ArrayList<>();
                    selectedAuths.add(new ArrayList<>());
                }
            }
        }

        // resultAuthenticatorList is still empty here, so a check-policy caller gets an empty list
        // and reads the outcome from resultAdditionalData.
        if (requestTask.mCheckPolicy) {
            //No need to actually finish setting up the authenticators
            return resultAuthenticatorList;
        }

        // Set key IDs
        for (UafPolicyProcessor.AcceptedAuthnr authenticator : selectedAuths.get(0)) {
            // The index from the policy match selects the Authenticator, and the key IDs stored on
            // it are what process sends in an Auth request.
            Authenticator authnr = eligibleAuthenticators.getAuthenticators().get(authenticator.index);
            authnr.setKeyIDs(authenticator.keyIDList);
            resultAuthenticatorList.add(authnr);
        }
        return resultAuthenticatorList;
    }

    /**
     * Runs the operation for the given authenticators and returns the response as JSON; Dereg
     * returns null because it produces no response body. Reg and Auth each resolve facet and app
     * ID, build the final challenge, lock all authenticators and then send one ASM request per
     * authenticator in list order.
     */
    public JsonElement process(UafProcessor.UafRequestTask requestTask, Object uafMessageType, List<Authenticator> authenticators) {
        UafResponse uafResponse = null;
        
        // The message is cast to its concrete request type below.
        
        Object uafMessage;
        UafMessage uafSubMessage;
        
        uafSubMessage = (UafMessage)uafMessageType;
        switch (uafSubMessage.getOperationType()) {
            case Reg:
            {
                uafMessage = (RegistrationRequest)uafMessageType;
                RegistrationRequest uafRegRequest = (RegistrationRequest) uafMessage;
                // The timer is ended in the finally block, so it stops even when registration
                // throws.
                tabulator.startTimer(TAG + ":" + "processRegister");
                try {
                    String facetId = resolveFacetId(requestTask, uafRegRequest);
                    String appId = resolveAppId(uafRegRequest, facetId);

                    List<AuthenticatorRegistrationAssertion> assertionList = new ArrayList<>();
                    String fcParams = buildFinalChallenge(appId, uafRegRequest.challenge, requestTask.mChannelBindings, facetId);
                    // One RegisterIn is shared across authenticators; only attestationType changes
                    // per authenticator.
                    RegisterIn regIn = new RegisterIn();
                    regIn.appID = appId;
                    regIn.username = uafRegRequest.username;
                    regIn.finalChallenge = fcParams;
                    lockAuthenticators(authenticators);
                    for (Authenticator authnr : authenticators) {
                        AuthenticatorInfo ai = authnr.getAuthnrInfo();

                        regIn.attestationType = authnr.getAttestationType();

                        try {
                            GsonBuilder gsonAdapter = JsonObjectAdapter.GsonBuilder();
                            Gson gson = gsonAdapter.create();
                            ASMRequest asmRequest = new ASMRequest();
                            // toJsonTree of an object yields a JsonObject, which the ASM request
                            // needs as its args.
                            asmRequest.args = (JsonObject)gson.toJsonTree(regIn);
                            // Extensions are chosen per AAID, so a fixed authenticator can receive
                            // none while others receive the header list.
                            asmRequest.exts = resolveExtensions(uafRegRequest, ai.aaid);

                            ASMResponse asmResponse = authnr.register(asmRequest);
                            RegisterOut regOut = gson.fromJson(asmResponse.responseData, RegisterOut.class);

                            // Empty ASM extensions are dropped so the assertion serializes without
                            // exts.
                            if(asmResponse.exts != null && asmResponse.exts.isEmpty())
                                asmResponse.exts = null;

                            // The registration assertion scheme comes from the ASM response,
                            // whereas Auth takes it from AuthenticatorInfo.
                            assertionList.add(new AuthenticatorRegistrationAssertion(regOut.assertionScheme, regOut.assertion, asmResponse.exts));
                        }

                        //Preserve extension info
                        catch (AsmException e) {
                            // An AsmException keeps its error code and extensions; any other
                            // failure aborts the whole registration with FAILURE, so one failing
                            // authenticator fails the request.
                            throw new UafException(e.error(), e.getExtensions());
                        }
                        catch (Exception e) {
                            Logger.w(TAG, "Failed to register: " + ai.aaid);
                            throw new UafException(Outcome.FAILURE);
                        }

                    }

                    uafResponse = new RegistrationResponse(appId);
                    // The response reuses the request header object, including any extension list
                    // startExtensionProcessing left on it.
                    uafResponse.header = uafRegRequest.header;
                    ((RegistrationResponse)uafResponse).fcParams = fcParams;
                    ((RegistrationResponse)uafResponse).assertions = assertionList;

                } finally {
                    tabulator.endTimer(TAG + ":" + "processRegister");
                }

                break;
            }
            case Auth:
            {
                uafMessage = (AuthenticationRequest)uafMessageType;
                AuthenticationRequest uafAuthRequest = (AuthenticationRequest)uafMessage;
                tabulator.startTimer(TAG + ":" + "processAuthenticate");
                try {
                    String facetId = resolveFacetId(requestTask, uafAuthRequest);
                    String appId = resolveAppId(uafAuthRequest, facetId);

                    List<AuthenticatorSignAssertion> assertionList = new ArrayList<>();
                    String fcParams = buildFinalChallenge(appId, uafAuthRequest.challenge, requestTask.mChannelBindings, facetId);
                    // One AuthenticateIn is shared across authenticators; appID, challenge and
                    // transaction stay fixed while keyIDs change per authenticator.
                    AuthenticateIn authIn = new AuthenticateIn();
                    authIn.appID = appId;
                    authIn.finalChallenge = fcParams;
                    authIn.transaction = uafAuthRequest.transaction;
                    // All authenticators are locked together before the first authenticate call.
                    lockAuthenticators(authenticators);
                    for (Authenticator authnr : authenticators) {
                        AuthenticatorInfo ai = authnr.getAuthnrInfo();

                        // authIn is shared across authenticators, so keyIDs are cleared when
                        // this one has none.
                        if(!authnr.getKeyIDs().isEmpty())
                            authIn.keyIDs = authnr.getKeyIDs();
                        else
                            authIn.keyIDs = null;

                        try {
                            GsonBuilder gsonAdapter = JsonObjectAdapter.GsonBuilder();
                            Gson gson = gsonAdapter.create();
                            ASMRequest asmRequest = new ASMRequest();
                            asmRequest.args = (JsonObject)gson.toJsonTree(authIn);
                            asmRequest.exts = resolveExtensions(uafAuthRequest, ai.aaid);
                            ASMResponse asmResponse = authnr.authenticate(asmRequest);
                            AuthenticateOut authOut = gson.fromJson(asmResponse.responseData, AuthenticateOut.class);

                            if(asmResponse.exts != null && asmResponse.exts.isEmpty())
                                asmResponse.exts = null;

                            // The sign assertion scheme is taken from the authenticator's info
                            // rather than from the ASM response.
                            assertionList.add(new AuthenticatorSignAssertion(ai.assertionScheme, authOut.assertion, asmResponse.exts));
                        }

                        //Preserve extension info
                        catch (AsmException e) {
                            throw new UafException(e.error(), e.getExtensions());
                        }
                        catch (Exception e) {
                            // Unlike registration, other failures are only logged and skipped, so
                            // if every authenticator fails the response carries an empty assertion
                            // list.
                            Logger.w(TAG, "Failed to authenticate: " + ai.aaid);

                            // Continue with the next authenticator.
                        }
                    }

                    uafResponse = new AuthenticationResponse(appId);
                    uafResponse.header = uafAuthRequest.header;
                    ((AuthenticationResponse)uafResponse).fcParams = fcParams;
                    ((AuthenticationResponse)uafResponse).assertions = assertionList;
                } finally {
                    tabulator.endTimer(TAG + ":" + "processAuthenticate");
                }
                break;
            }
            case Dereg:
            {
                uafMessage = (DeregistrationRequest)uafMessageType;
                DeregistrationRequest uafDeregRequest = (DeregistrationRequest)uafMessage;
                tabulator.startTimer(TAG + ":" + "processDeregister");
                // Each listed deregistration entry is handed to the manager together with the
                // authenticator list, which for Dereg is the manager's full list from
                // getAuthenticators.
                List<DeregisterAuthenticator> deregArray = uafDeregRequest.authenticators;

                String facetId = resolveFacetId(requestTask, uafDeregRequest);
                String appId = resolveAppId(uafDeregRequest, facetId);

                for (DeregisterAuthenticator dereg : deregArray) {
                    List<Extension> asmExts = resolveExtensions(uafDeregRequest, dereg.aaid);

                    // Extensions are resolved per entry's AAID, so the asmFixes rule applies to
                    // deregistration too.
                    AuthenticatorManager.instance(requestTask.mActivityProxy).deregisterAuthenticator(dereg, authenticators, appId, asmExts);
                }

                tabulator.endTimer(TAG + ":" + "processDeregister");
                uafResponse = null;
                break;
            }
            default:
                throw new UafException(Outcome.PROTOCOL_ERROR);
        }

        // The default Gson leaves null fields out of the response JSON.
        if (uafResponse != null) {
            return new Gson().toJsonTree(uafResponse);
        }
        else {
            return null;
        }
    }
}
