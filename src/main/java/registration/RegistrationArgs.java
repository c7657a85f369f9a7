/*
 * Holds session data, SDK config and extras, and turns them into an initialized AuthController
 * when given a context. Each build call creates a new controller and returns what initialize
 * returns.
 */
package registration;

import android.content.Context;

import authenticator.AuthController;
import com.dorrotro.android.client.appsdk_plus.AppSdkPlusConfig;
import com.dorrotro.android.client.appsdk_plus.SessionData;

import java.util.HashMap;

/**
 * What the registrations screen is built from: the controller over the SDK for this session.
 */
public class RegistrationArgs {
    private final SessionData sessionData;
    private final AppSdkPlusConfig config;
    private final HashMap<String, String> extras;

    public RegistrationArgs(SessionData sessionData, AppSdkPlusConfig config, HashMap<String, String> extras) {
        this.sessionData = sessionData;
        this.config = config;
        this.extras = extras;
    }

    public AuthController build(Context context) {
        // No context is stored in the fields; it is passed straight to initialize.
        return new AuthController(config, sessionData, extras).initialize(context);
    }
}
