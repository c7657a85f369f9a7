/*
 * Routes UAF messages to an external FIDO client by intent. init checks that the named package has
 * an activity for the FIDO operation action and MIME type, and remembers that package.
 * processUAFMessage then builds the same intent with the message's extras and starts it for a
 * result. The package is state on the single shared instance, so a successful init must come
 * first.
 */
package com.dorrotro.android.uaf.framework.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dorrotro.android.client.utils.Outcome;

/** Sends UAF intents to the FIDO client app chosen at init, for a result. */
public final class UafAppSdkIntent {
    private static final UafAppSdkIntent instance = new UafAppSdkIntent();
    private static final String ACTION = "org.fidoalliance.intent.FIDO_OPERATION";
    private static final String TYPE = "application/fido.uaf_client+json";
    /**
     * Set only by a successful init. Until then it is null, which makes processUAFMessage report
     * NOT_INSTALLED.
     */
    private String clientPackage;

    public static UafAppSdkIntent instance() {
        return instance;
    }

    public Outcome init(Context context, Handler handler, String clientPackage) {
        Intent intent = new Intent(ACTION).setType(TYPE).setPackage(clientPackage);
        // Flags 0 asks for every matching activity. An empty list means the package cannot take
        // the FIDO operation, and clientPackage keeps its earlier value.
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return Outcome.NOT_INSTALLED;
        }
        this.clientPackage = clientPackage;
        return Outcome.SUCCESS;
    }

    /** Starts the client with the message's extras; its result comes back to the activity. */
    public Outcome processUAFMessage(Activity activity, Intent message) {
        Intent intent = new Intent(ACTION).setType(TYPE).setPackage(clientPackage).putExtras(message);
        // The null check comes first, so an instance that was never initialised fails without a
        // lookup. The lookup is repeated so that a client gone since init is reported as
        // NOT_INSTALLED.
        if (clientPackage == null || activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return Outcome.NOT_INSTALLED;
        }
        // Request code 1 is the code the activity receives in onActivityResult for this call.
        activity.startActivityForResult(intent, 1);
        return Outcome.SUCCESS;
    }
}
