/*
 * Turns a UAF client's response intent into a FidoOut. It checks that the mandatory extras are
 * present and that the intent type is known. It copies discovery data, or the protocol message and
 * its additional data, according to that type, then maps the error code extra to the status.
 * Malformed input returns a FidoOut whose status stays PROTOCOL_ERROR.
 */
package com.dorrotro.android.client.appsdk.uaf;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.dorrotro.android.client.appsdk.FidoOut;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;

import org.fidoalliance.intent.api.UAFIntentType;
import org.fidoalliance.uaf.client.UAFMessage;

/**
 * Parses UAF response intents.
 */
public class UafIntentParser {
    /**
     * @param fidoIntent UAF response intent
     * @return FidoOut built from the intent extras
     */
    public static FidoOut parseUafResponseIntent(Intent fidoIntent) {
        final String tag = "UafIntentParser";
        FidoOut result = new FidoOut();
        // Starts as PROTOCOL_ERROR, so every early return reports it; only a response that passes
        // all checks has its status replaced at the end.
        result.setStatus(ResultType.PROTOCOL_ERROR);

        if (fidoIntent == null) {
            Logger.e(tag, "Malformed response: data is missing");
            return result;
        }

        Bundle extras = fidoIntent.getExtras();
        if (extras == null) {
            Logger.e(tag, "Malformed response: UAF intent must have extras");
            return result;
        }

        // componentName is only checked for presence; its value is never read.
        if (!extras.containsKey("componentName")) {
            Logger.e(tag, "Malformed response: mandatory field IEN_COMPONENT_NAME is missing");
            return result;
        }
        if (!extras.containsKey("errorCode")) {
            Logger.e(tag, "Malformed response: mandatory field IEN_ERROR_CODE is missing");
            return result;
        }
        UAFIntentType uafIntentType;
        if (!extras.containsKey("UAFIntentType")) {
            Logger.e(tag, "Malformed response: mandatory field IEN_UAF_INTENT_TYPE is missing");
            return result;
        } else {
            String uafIntentTypeStr = extras.getString("UAFIntentType");

            try {
                // valueOf rejects unknown names; a null value throws a NullPointerException, which
                // this catch also handles.
                uafIntentType = UAFIntentType.valueOf(uafIntentTypeStr);
            } catch (IllegalArgumentException | NullPointerException ex) {
                Logger.e(tag, "Error while processing value of IEN_UAF_INTENT_TYPE: " + uafIntentTypeStr, ex);
                return result;
            }
        }

        switch (uafIntentType) {
            case DISCOVER_RESULT:
                // A DISCOVER_RESULT without discovery data is still accepted, and its status comes
                // from the error code alone.
                if (!extras.containsKey("discoveryData")) {
                    Logger.i(tag, "IEN_DISCOVERY_DATA is not set");
                } else {
                    result.discoveryData = extras.getString("discoveryData");
                }
                break;
            case CHECK_POLICY_RESULT:
            case UAF_OPERATION_RESULT:
                if (!extras.containsKey("message")) {
                    Logger.i(tag, "IEN_MESSAGE is not set");
                } else {
                    final Gson gson = new GsonBuilder().create();
                    UAFMessage uafMessage;
                    try {
                        // A null message string makes Gson return null, which leaves fidoResponse
                        // and responseParams unset while the status is still mapped.
                        uafMessage = gson.fromJson(extras.getString("message"), UAFMessage.class);
                    } catch (JsonParseException ex) {
                        Logger.e(tag, "Malformed response: IEN_MESSAGE is not valid JSON", ex);
                        return result;
                    }
                    if (null != uafMessage) {
                        result.fidoResponse = uafMessage.uafProtocolMessage;
                        result.responseParams = uafMessage.getAdditionalData();
                    }
                }

                break;
            case UAF_OPERATION_COMPLETION_STATUS:
                // A completion status carries no payload; only its error code is used.
                break;
            default:
                // Unsupported types return before the error code is read, so their status stays
                // PROTOCOL_ERROR.
                Logger.e(tag, "Unsupported IEN_UAF_INTENT_TYPE " + uafIntentType);
                return result;
        }

        // Read as a short and mapped through Outcome to the ResultType that replaces
        // PROTOCOL_ERROR.
        short errorCode = extras.getShort("errorCode");

        Outcome mOutcome = Outcome.fromUafErrorCode(errorCode);
        result.setStatus(ResultType.fromOutcome(mOutcome));

        return result;
    }
}
