/*
 * Drives one out-of-band registration or authentication from a scanned or pushed message to a
 * finished server exchange. parseOobData splits the message into server URL, operation and
 * reference id. authenticate then asks the shared AppSDK2 for an INIT payload, posts it through
 * the IRestClient, processes the server's reply locally, posts the FINISH request and reports the
 * outcome to OperationResultListener. Messages to and from the server are URL-safe Base64 JSON,
 * decoded by parseJsonObject. setRestClient must be called before authenticate, setURLs values
 * override any server address in the message, and processMessage hands the same sequence to a
 * ProcessQRTask.
 */
package com.dorrotro.android.client.oobsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.dorrotro.android.client.appsdk.AppSDK2;
import com.dorrotro.android.client.appsdk.AppSDK2.RPData;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.AppSDKFactory;
import com.dorrotro.android.client.appsdk.ExtensionList;
import com.dorrotro.android.client.appsdk.IAppSDK;
import com.dorrotro.android.client.appsdk.OperationType;
import com.dorrotro.android.client.appsdk.ProtocolType;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.jsonapi.Message;
import com.dorrotro.android.client.appsdk_plus.AuthenticationData;
import com.dorrotro.android.client.appsdk_plus.IOperationResultListener;
import com.dorrotro.android.client.appsdk_plus.IRestClient;
import com.dorrotro.android.client.appsdk_plus.OperationResultListener;
import com.dorrotro.android.client.appsdk_plus.RestParams;
import com.dorrotro.android.client.appsdk_plus.RestRequest;
import com.dorrotro.android.client.appsdk_plus.RestResponse;
import com.dorrotro.android.client.metrics.Tabulator;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("MissingPermission")
public class OOBRequestProcessor {

    /**
     * Shared metrics singleton; the three timers used here are ended in authenticate's finally
     * block whether or not they were started.
     */
    private final Tabulator tabulator = Tabulator.getInstance();

    // Server addresses
    private IRestClient restClient;
    /**
     * When non-null these replace the server URL parsed from the message, chosen by operation in
     * parseOobData.
     */
    private String regUrl = null;
    private String authUrl = null;

    /**
     * Tells processResponse whether a successful result must also carry a message to send to the
     * server.
     */
    enum CommandMode {
        WITH_RESPONSE,
        WITHOUT_RESPONSE
    }

    /**
     * Parsed form of an OOB message; operation stays UNKNOWN until parseOobData sets it, and
     * authenticate may overwrite oobRefId with values from server replies.
     */
    static class OobData {
        String serverUrl;
        String oobData;
        AppSDK2.Operation operation = AppSDK2.Operation.UNKNOWN;
        String oobRefId;
    }

    /**
     * Maps the message's operation code, "r" to OOB_REG and "a" to OOB_AUTH; any other code fails
     * as SERVER_ERROR rather than INVALID_QR.
     */
    private AppSDK2.Operation toOperation(String opStr) {
        switch (opStr) {
            case "r":
                return AppSDK2.Operation.OOB_REG;
            case "a":
                return AppSDK2.Operation.OOB_AUTH;
            default:
                throw new AppSDKException(ResultType.SERVER_ERROR);
        }
    }

	/*
	 * Process a server message with the AppSDK without sending anything to a server.
	 * In CommandMode.WITH_RESPONSE a successful result must carry a message.
	 */
	private AppSDK2.ResponseData processResponse(ActivityProxy callerActivityProxy, CommandMode mode, String message, AppSDK2.RPData rpData) {
		// The FINISH reply is processed with a null rpData, so a fresh one is made here.
		if (rpData == null) {
			rpData = new AppSDK2.RPData();
		}
		rpData.setCallerActivityProxy(callerActivityProxy);
		// A new map on every call, holding all four binding keys with null values.
		rpData.channelBindings = new HashMap<>();
        rpData.channelBindings.put("serverEndPoint", null);
        rpData.channelBindings.put("tlsServerCertificate", null);
		rpData.channelBindings.put("cid_pubkey", null);
		rpData.channelBindings.put("tlsUnique", null);

		IAppSDK appSdkInstance;
		AppSDK2 appSDK2;
        Context appContext = callerActivityProxy.getApplicationContext();
        // Picks an AppSDK for the protocol named in the decoded message; any failure, such as a
        // message that is not Base64 JSON or has no protocol field, falls back to the AppSDK2
        // stored on OobReceiver.
        try {
            JsonObject rqst = parseJsonObject(message);
            ProtocolType protocolType = ProtocolType.getByName(rqst.get("protocol").getAsString());
            appSdkInstance = AppSDKFactory.createInstance(protocolType, appContext);
            appSdkInstance.init(appContext);
            appSDK2 = new AppSDK2(appContext).addAppSDK(appSdkInstance);
        } catch (Exception e) {
            Logger.i("OOBRequestProcessor", "Failed to initialize AppSDK based on server request protocol, default AppSDK will be used");
            // use default, or prepared, OobReceiver instance() AppSDK2 hub instance
            appSDK2 = OobReceiver.instance().getAppSDK2();
        }

		AppSDK2.ResponseData responseData = appSDK2.process(rpData, message);

		// Normalizes the status: CANCELED, NO_MATCH and USER_NOT_ENROLLED pass through unchanged,
		// SUCCESS may be downgraded, and any other status becomes FAILURE.
		switch (responseData.status) {
			case SUCCESS:
				if (mode == CommandMode.WITH_RESPONSE && responseData.message == null) {
					// A message is required when a response is expected
					responseData.status = ResultType.FAILURE;
				}
				break;
			case CANCELED:
			case NO_MATCH:
			case USER_NOT_ENROLLED:
				break;
			default:
				responseData.status = ResultType.FAILURE;
		}
		return responseData;
	}

	public OOBRequestProcessor setRestClient(IRestClient restClient) {
		this.restClient = restClient;
		return this;
	}

	/**
	 * Each call re-parses the options entry, so INIT, FINISH and CANCEL requests carry the same
	 * options; a malformed options string throws from JsonParser.
	 */
	private RestRequest createRestRequest(Map<String, String> extras) {
		RestRequest request = new RestRequest();
		if (extras != null) {
			String options = extras.get(OobReceiver.OOB_EXTRAS_OPTIONS);
			if (options != null) {
				JsonObject optionsData = JsonParser.parseString(options).getAsJsonObject();
				request.setOptionsData(optionsData);
			}
		}
		return request;
	}

	/*
	 * Process Init... method using OOB data
	 * returns JSON string to send to a server
	 */
	private String runOperation(ActivityProxy callerActivityProxy, AppSDK2.Operation o, String oobData, boolean remote) {
		RPData rpData = new RPData();
		rpData.remote = remote;
		rpData.OOBData = oobData;
		rpData.setCallerActivityProxy(callerActivityProxy);
		AppSDK2.ResponseData responseData = OobReceiver.instance().getAppSDK2().initOperation(o, rpData);

		// Any non-success status from the local INIT step, including a cancellation, is reported
		// as FAILURE.
		if (responseData.status != ResultType.SUCCESS) {
			throw new AppSDKException(ResultType.FAILURE);
		}
		return responseData.message;
    }

    private void addOobDomainExtension(RPData rpData, String serverUrl) {

        String domain = null;
        try {
            URI uri = new URI(serverUrl);
            String uriHost = uri.getHost();
            String[] domainArray = uriHost.split("[.]");
            if (domainArray.length > 1) {
                domain = domainArray[domainArray.length - 2] + "." + domainArray[domainArray.length - 1];
            }
        } catch (URISyntaxException e) {
            Logger.e("OOBRequestProcessor", "unable to get domain for URL :" + serverUrl, e );
        }

        // The extension list is created even when no domain is found, so rpData.extensions is
        // non-null after this call.
        if (rpData.extensions == null) {
            rpData.extensions = new ExtensionList();
        }
        if (domain == null) {
            return;
        }
        rpData.extensions.addExtension("dorrotro.oobdomain", new String(
                Base64.encode(domain.getBytes(Charsets.utf8Charset), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE),
                Charsets.utf8Charset), false);
    }

	/**
	 * Tells the server to drop the pending exchange after local processing failed: decodes the
	 * INIT reply and, only if its server.nnlData is non-empty, posts a CANCEL_ request with that
	 * data and the current oobRefId. The server's reply is not read.
	 */
	private void sendCancelRequest(OobData oobData, String request, HashMap<String, String> extras) {
		String nnlData = new Gson().fromJson(new String(Base64.decode(request.getBytes(Charsets.utf8Charset), Base64.URL_SAFE), Charsets.utf8Charset), Message.class).server.nnlData;
		if (nnlData != null && !nnlData.isEmpty()) {
			RestRequest restRequest = createRestRequest(extras).setOperation(OperationType.valueOf("CANCEL_" + oobData.operation.toString())).setNnlData(nnlData).setOobRefId(oobData.oobRefId);
			JsonObject request2 = restRequest.toJSON();
			RestParams params = new RestParams().setServerUrl(oobData.serverUrl).setExtras(extras);
			restClient.sendRequest(request2, params);
		}
	}

	/*
	 * Main server communication flow: INIT request, local processing, FINISH request
	 */
	AuthenticationData authenticate(ActivityProxy callerActivityProxy, OobData oobData, HashMap<String, String> extras) {
		AuthenticationData result;

		try {
			Context appContext = callerActivityProxy.getApplicationContext();
			boolean remote = false;
			// The remote flag is set by the key's presence alone; its value is ignored.
			if (extras != null) {
				remote = extras.containsKey(OobReceiver.OOB_EXTRAS_REMOTE);
			}

			// Timers run only for OOB_AUTH; registration is not timed.
			if (oobData.operation == AppSDK2.Operation.OOB_AUTH) {
				tabulator.startTimer("authTime");
				tabulator.startTimer("initAuthTime");
			}
			// runOperation is evaluated while the request is built, so a local INIT failure throws
			// before anything is sent; the operation name gets a prefix, e.g. OOB_AUTH becomes
			// INIT_OOB_AUTH.
			RestRequest initRequest = createRestRequest(extras).setOperation(OperationType.valueOf("INIT_" + oobData.operation.toString()))
					.setRequest(runOperation(callerActivityProxy, oobData.operation, oobData.oobData, remote)).setOobRefId(oobData.oobRefId);

			JsonObject initRequestStr = initRequest.toJSON();

			RestParams initRestParams = new RestParams().setServerUrl(oobData.serverUrl).setExtras(extras);
			String initResponseStr = restClient.sendRequest(initRequestStr, initRestParams).toString();
			RestResponse initRestResponse = RestResponse.fromJSON(initResponseStr);
			tabulator.updateMetricTime(appContext, "initAuthTime");

			// Status code 4450 counts as a cancellation and is checked before the message, so it
			// wins even when a message is present.
			if ("4450".equals(initRestResponse.statusCode)) {
				throw new AppSDKException(ResultType.CANCELED);
			}

			if (initRestResponse.message == null) {
				// Message should be returned from INIT call to continue the process
				throw new AppSDKException(ResultType.SERVER_ERROR);
			}

			JsonObject serverInitMessage = parseJsonObject(initRestResponse.message);
			// A server-supplied oobRefId replaces the one from the message and is used in the
			// FINISH and CANCEL requests.
			if (serverInitMessage.has("oobRefId")) {
				String oobRefId = serverInitMessage.get("oobRefId").getAsString();
				oobData.oobRefId = oobRefId;
			}

			RPData rpData = new RPData();

			rpData.remote = remote;

            // The domain extension is added only when OobReceiver has no fixed URLs, that is, when
            // the server address came from the message.
            if (!OobReceiver.instance().areUrlsSet()) {
                addOobDomainExtension(rpData, oobData.serverUrl);
            }

			AppSDK2.ResponseData responseData = processResponse(callerActivityProxy, CommandMode.WITH_RESPONSE, initRestResponse.message, rpData);

			// Cancel first so the server can release the exchange, then throw the normalized
			// status together with the subsystem that produced it.
			if (responseData.status != ResultType.SUCCESS) {
				sendCancelRequest(oobData, initRestResponse.message, extras);
				throw new AppSDKException(responseData.status).setSubSystem(responseData.subSystem);
			}
			if (oobData.operation == AppSDK2.Operation.OOB_AUTH) {
				tabulator.startTimer("finishAuthTime");
			}
			String authenticatorName;
			// An explicit registrationName in extras wins over the name generated from the local
			// result.
			if (extras != null && extras.containsKey("registrationName")) {
				authenticatorName = extras.get("registrationName");
			} else {
				authenticatorName = responseData.generateRegName();
			}

			RestRequest resttRequest2 = createRestRequest(extras).setOperation(OperationType.valueOf("FINISH_" + oobData.operation.toString())).setRequest(responseData.message).setOobRefId(oobData.oobRefId)
					.setAuthenticatorName(authenticatorName);

			JsonObject request2 = resttRequest2.toJSON();
			RestParams params2 = new RestParams().setServerUrl(oobData.serverUrl).setExtras(extras);

			String response2 = restClient.sendRequest(request2, params2).toString();

			RestResponse secondRestResponse = RestResponse.fromJSON(response2);
			tabulator.updateMetricTime(appContext, "finishAuthTime");

			// The FINISH reply's message goes through the AppSDK only for its side effects; a
			// missing message skips this step.
			if (secondRestResponse.message != null) {
				AppSDK2.ResponseData response2Result = processResponse(callerActivityProxy, CommandMode.WITHOUT_RESPONSE, secondRestResponse.message, null);
				// The result of this step is not used
			}

			// oobRefId may change again here, and this last value is the one returned to the
			// caller.
			if (secondRestResponse.additionalInfo != null) {
				if (secondRestResponse.additionalInfo.has("oobRefId")) {
					oobData.oobRefId = secondRestResponse.additionalInfo.get("oobRefId").getAsString();
				}
			}
			// The server's result decides the outcome; a non-success here throws even though the
			// FINISH exchange completed.
			ResultType rt = secondRestResponse.getResultType();

			if (rt != ResultType.SUCCESS) {
				throw new AppSDKException(rt);
			}

			result = new AuthenticationData();
			result.additionalInfo = secondRestResponse.additionalInfo;

			// profileData stays null unless the FINISH message contains a userName.
			JsonObject secondMessageObj = secondRestResponse.message != null ? parseJsonObject(secondRestResponse.message) : null;
			String userName = "";
			if (secondMessageObj != null && secondMessageObj.has("userName")) {
				userName = secondMessageObj.get("userName").getAsString();
				result.profileData = new HashMap<>();
				result.profileData.put("userName", userName);
			}

			tabulator.updateMetricTime(appContext, "authTime");

			result.oobRefId = oobData.oobRefId;
			result.operation = oobData.operation;

			IOperationResultListener.OperationData opData = new IOperationResultListener.OperationData();

			// protocolFamily comes from the client's own FINISH payload, not from the server
			// reply.
			JsonObject response = parseJsonObject(responseData.message);
			ProtocolType protocolType = ProtocolType.getByName(response.get("protocol").getAsString());
			opData.protocolFamily = protocolType.protocolName();
			opData.additionalInfo = result.additionalInfo;
			opData.quickData = result.quickData;
			if (result.profileData != null) {
				opData.username = result.profileData.get("userName");
			}

			// Tells the listener whether a platform or a cross-platform authenticator answered.
			if (responseData.isPlatformAuthenticator) {
				opData.authenticatorAttachment = "platform";
			} else {
				opData.authenticatorAttachment = "cross-platform";
			}

			// Any operation other than OOB_REG is reported as AUTH.
			OperationResultListener.ListenerOperationType lot = OperationResultListener.ListenerOperationType.AUTH;
			if (oobData.operation.equals(AppSDK2.Operation.OOB_REG)) {
				lot = OperationResultListener.ListenerOperationType.REG;
			}

			OperationResultListener.getInstance(appContext).onComplete(lot, opData, extras);

		} catch (JsonParseException e) {
			// Malformed JSON in any server or local message, including a malformed options entry,
			// becomes SERVER_ERROR.
			throw new AppSDKException(ResultType.SERVER_ERROR, "Failed to parse the JSON", e);
		} catch (IllegalArgumentException e) {
			// Covers bad Base64 and an operation name that OperationType.valueOf does not know;
			// both become FAILURE. An AppSDKException thrown inside the try passes through
			// unchanged.
			throw new AppSDKException(ResultType.FAILURE, "Failed due to illegal arguments", e);
		} finally {
			// Ends all three timers on every exit, including timers never started for
			// registration.
			tabulator.endTimer("initAuthTime");
			tabulator.endTimer("finishAuthTime");
			tabulator.endTimer("authTime");
		}

		return result;
	}

    // Parses the OOB message, which may be wrapped in a URL as the nnl-oobdata query value.
    OobData parseOobData(String qrMessage) {
        // Null or empty input fails as INVALID_QR before any parsing.
        if (qrMessage == null || qrMessage.length() == 0) {
            throw new AppSDKException(ResultType.INVALID_QR, "There is no QR message");
        }
        // check if qrMessage is URL containing oob data
        if (URLUtil.isValidUrl(qrMessage) && !qrMessage.contains("|")) {
            if (!qrMessage.contains("nnl-oobdata=")) {
                throw new AppSDKException(ResultType.INVALID_QR, "Invalid Encoding");
            }
            try {
                qrMessage = URLDecoder.decode(qrMessage.split("nnl-oobdata=")[1], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new AppSDKException(ResultType.INVALID_QR, "Invalid Encoding", e);
            }
        }
        OobData oobData = new OobData();
        // The whole decoded message, pipes included, is what runOperation later receives.
        oobData.oobData = qrMessage;

        // split drops trailing empty strings, so a|xyz gives [a, xyz] while a| gives one part and
        // fails. With three or more parts, e.g. srv|r|d|ref, srv is the server URL, r the
        // operation and ref the oobRefId; the third part is not read here.
        String[] parts = qrMessage.split("\\|");
        if (parts.length == 2) { // if QR message contains only 2 parts, no server address is given
            oobData.operation = toOperation(parts[0]);
        } else if (parts.length > 2) { // if QR message contains 3 or more parts, server address is specified
            oobData.serverUrl = parts[0];
            oobData.operation = toOperation(parts[1]);
            if (parts.length > 3) {
                oobData.oobRefId = parts[3];
            }
        } else {
            throw new AppSDKException(ResultType.INVALID_QR, "Invalid QR message format");
        }

        // Configured URLs override both an address from the message and a missing one in the
        // two-part form.
        if (oobData.operation == AppSDK2.Operation.OOB_REG && regUrl != null) {
            oobData.serverUrl = regUrl;
        } else if (oobData.operation == AppSDK2.Operation.OOB_AUTH && authUrl != null) {
            oobData.serverUrl = authUrl;
        }

        return oobData;
    }

    public void processMessage(ActivityProxy callerActivityProxy, String qrMessage, OobReceiver.ICompletionListener completionListener) {
        processMessage(callerActivityProxy, qrMessage, completionListener,null);
    }

    /**
     * Returns at once; parsing, the server exchange and the listener call happen in a
     * ProcessQRTask, which also finishes the proxy.
     */
    public void processMessage(ActivityProxy callerActivityProxy, String qrMessage, OobReceiver.ICompletionListener completionListener, HashMap<String, String> extras) {
        new ProcessQRTask()
                .setCompletionListener(completionListener)
                .setProcessor(this)
                .setQrMessage(qrMessage)
                .setExtras(extras)
                .execute(callerActivityProxy);
    }

    /**
     * Expects URL-safe Base64 of a JSON object; bad Base64 throws IllegalArgumentException and
     * valid JSON that is not an object throws from getAsJsonObject.
     */
    private JsonObject parseJsonObject(String base64encoded) {
        byte[] decodedBytes = Base64.decode(base64encoded.getBytes(Charsets.utf8Charset), Base64.URL_SAFE);
        String decoded = new String(decodedBytes, Charsets.utf8Charset);
        return JsonParser.parseString(decoded).getAsJsonObject();
    }

    /**
     * Unlike OobReceiver.setURLs there is no pairing check here; a null keeps the message's
     * address for that operation.
     */
    public void setURLs(String regUrl, String authUrl) {
        this.regUrl = regUrl;
        this.authUrl = authUrl;
    }
}
