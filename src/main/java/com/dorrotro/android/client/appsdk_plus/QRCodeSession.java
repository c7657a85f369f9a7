/*
 * Immutable holder for following an out-of-band QR session. It keeps the server's mode result with
 * the QR image or raw data, the status handle and server URL to poll, and the client, session and
 * extras to poll with. All fields are final and set once in the constructor.
 */
package com.dorrotro.android.client.appsdk_plus;

import com.dorrotro.android.client.appsdk.AppSDK2;

import java.util.HashMap;

/**
 * An out-of-band session the server opened for a QR code: what to show, and where and under which
 * handle its status is asked.
 */
public class QRCodeSession {
    private final IAppSDKPlus sdk;
    private final SessionData sessionData;
    private final RestResponse.ModeResult modeResult;
    private final AppSDK2.Operation operation;
    private final String statusHandle;
    private final String serverUrl;
    private final IRestClient restClient;
    private final HashMap<String, String> extras;

    /**
     * Stores the references as given. The extras map is shared, not copied, so a caller that
     * changes it later also changes what this session sees.
     */
    public QRCodeSession(IAppSDKPlus sdk, SessionData sessionData, RestResponse.ModeResult modeResult, AppSDK2.Operation operation,
                         String statusHandle, String serverUrl, IRestClient restClient, HashMap<String, String> extras) {
        this.sdk = sdk;
        this.sessionData = sessionData;
        this.modeResult = modeResult;
        this.operation = operation;
        this.statusHandle = statusHandle;
        this.serverUrl = serverUrl;
        this.restClient = restClient;
        this.extras = extras;
    }
}
