/*
 * Fetches the registration list on a background task and hands the JSON array to the callback.
 */
package authenticator;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk_plus.AppSDKPlus;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.utils.BaseTask;
import com.dorrotro.android.client.utils.Logger;

import java.util.HashMap;

import org.json.JSONArray;

public class GetRegistrationsTask extends BaseTask<Void>
{
    private static final String TAG = "c";
    private final AppSDKPlus sdk;
    private final SessionData session;
    private final HashMap<String, String> extras;
    private final RegistrationCallback callback;

    GetRegistrationsTask(AppSDKPlus sdk, SessionData session, HashMap<String, String> extras, RegistrationCallback callback)
    {
        this.sdk = sdk;
        this.session = session;
        this.extras = extras;
        this.callback = callback;
    }

    @Override
    protected void doInBackground(Void... voids)
    {
        try
        {
            JSONArray registrations = this.sdk.getRegistrations(this.session, this.extras);

            // The array the SDK returns, including an empty one, is passed on unchanged.
            this.callback.onRegistrationsLoaded(registrations);
        } catch (AppSDKException e)
        {
            // A failure is only logged. The callback is not called, so observers keep the list
            // they last received.
            Logger.e(TAG, "Problem getting registration list", e);
        }
    }
}
