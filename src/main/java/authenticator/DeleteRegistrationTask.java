/*
 * Deletes either one registration or all of them on a background task and reports the outcome
 * through a RegistrationCallback. doInBackground picks the path from the params object: a "handle"
 * key selects a single delete, and anything else, including null params, deletes across both
 * protocols. On success it posts SUCCESS and then asks the controller to reload the list. On
 * failure it posts an error message and notifies the shared OperationResultListener. The proxy
 * activity is finished in every case.
 */
package authenticator;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ProtocolType;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk_plus.AppSDKPlus;
import com.dorrotro.android.client.appsdk_plus.AppSdkPlusConfig;
import com.dorrotro.android.client.appsdk_plus.OperationResultListener;
import com.dorrotro.android.client.appsdk_plus.R;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.BaseTask;

import java.util.HashMap;

import org.json.JSONObject;

public class DeleteRegistrationTask extends BaseTask<ActivityProxy>
{
    private final AppSDKPlus sdk;
    private final SessionData session;
    private final HashMap<String, String> extras;
    private final RegistrationCallback callback;
    private final AuthController controller;
    private final JSONObject params;

    DeleteRegistrationTask(AppSDKPlus sdk, SessionData session, HashMap<String, String> extras, JSONObject params, RegistrationCallback callback, AuthController controller)
    {
        this.sdk = sdk;
        this.session = session;
        this.extras = null;
        this.callback = callback;
        this.params = params;
        this.controller = controller;
    }

    // Deletes registrations for both protocols; fails only if neither succeeded.
    private void deleteAllRegistrations(ActivityProxy proxyActivity)
    {
        // A new config built from the SDK's own one is given each protocol type in turn.
        AppSdkPlusConfig config = new AppSdkPlusConfig(sdk.getAppSdkPlusConfig());
        AppSDKException error = null;
        boolean success = false;

        for (ProtocolType value : new ProtocolType[]{ProtocolType.UAF, ProtocolType.FIDO2})
        {
            config.protocolType = value;
            // A separate SDK instance is built for each protocol, bound to the proxy's application
            // context.
            AppSDKPlus uafSdk = new AppSDKPlus(config, proxyActivity.getApplicationContext());
            try
            {
                uafSdk.deleteAllRegistrations(proxyActivity, this.session, this.extras);
                success = true;
            } catch (AppSDKException e)
            {
                // Only the latest failure is kept. If UAF fails and FIDO2 succeeds, nothing is
                // thrown. If both fail, the FIDO2 exception is the one rethrown.
                error = e;
            }
        }

        if (!success)
        {
            throw error;
        }
    }

    @Override
    protected void doInBackground(ActivityProxy... proxyActivities)
    {
        ActivityProxy proxyActivity = proxyActivities[0];
        try
        {
            if (this.params != null && this.params.has("handle"))
            {
                String handle = this.params.getString("handle");
                // An empty handle skips the SDK call but still falls through to the success report
                // and the reload.
                if (!handle.isEmpty())
                {
                    sdk.deleteRegistration(proxyActivity, this.session, handle, this.extras);
                }
            } else
            {
                deleteAllRegistrations(proxyActivity);
            }

            // The callback hears the delete result before the list reload is started.
            this.callback.onDeleteResult(ResultType.SUCCESS, null);
            this.controller.refreshRegistrations(this.callback);
        } catch (AppSDKException e)
        {
            // The caller gets the SDK's own result type and its localized message.
            this.callback.onDeleteResult(e.getResultType(), e.getResultType().getErrorMessage(proxyActivity.getApplicationContext()));
            OperationResultListener.getInstance(proxyActivity.getApplicationContext()).onFailure(OperationResultListener.ListenerOperationType.DELETE_REG, e, this.extras);
        } catch (Exception e)
        {
            // Any other exception is reported as FAILURE with the generic message, and it is
            // wrapped in an AppSDKException for the listener.
            this.callback.onDeleteResult(ResultType.FAILURE, proxyActivity.getApplicationContext().getResources().getString(R.string.nnl_result_something_went_wrong));
            OperationResultListener.getInstance(proxyActivity.getApplicationContext()).onFailure(OperationResultListener.ListenerOperationType.DELETE_REG, new AppSDKException(ResultType.FAILURE, e), this.extras);
        } finally
        {
            // Runs after success and failure alike, so the proxy activity never outlives the task.
            proxyActivity.finish();
        }
    }
}
