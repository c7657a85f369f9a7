/*
 * Renames one registration on a background task by sending new registration data for the handle in
 * its params, then reports through the callback. On success it posts SUCCESS with no message and
 * asks the controller to reload the list. On failure it posts an error message and notifies the
 * shared OperationResultListener. The proxy activity is finished in every case.
 */
package authenticator;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk_plus.AppSDKPlus;
import com.dorrotro.android.client.appsdk_plus.OperationResultListener;
import com.dorrotro.android.client.appsdk_plus.R;
import com.dorrotro.android.client.appsdk_plus.RegData;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.BaseTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RenameRegistrationTask extends BaseTask<ActivityProxy> {
    private final AppSDKPlus sdk;
    private final SessionData session;
    private final HashMap<String, String> extras;
    private final RegistrationCallback callback;
    private final JSONObject params;
    private final AuthController controller;
    private final RegData regData;

    public RenameRegistrationTask(AppSDKPlus sdk, SessionData session, HashMap<String, String> extras, JSONObject params, RegData regData, RegistrationCallback callback, AuthController controller) {
        this.sdk = sdk;
        this.session = session;
        this.extras = extras;
        this.params = params;
        this.regData = regData;
        this.callback = callback;
        this.controller = controller;
    }

    @Override
    protected void doInBackground(ActivityProxy... proxyActivities) {
        ActivityProxy proxyActivity = proxyActivities[0];
        try {
            // A params object without a "handle" key throws JSONException before any SDK call.
            // That case is reported as FAILURE with the generic message.
            String handle = this.params.getString("handle");
            this.sdk.updateRegistration(proxyActivity, this.session, handle, this.regData, this.extras);
            // The rename result is posted before the list reload is started.
            this.callback.onRenameResult(ResultType.SUCCESS, null);
            this.controller.refreshRegistrations(this.callback);
        } catch (JSONException e) {
            this.callback.onRenameResult(ResultType.FAILURE, proxyActivity.getApplicationContext().getResources().getString(R.string.nnl_result_something_went_wrong));
            OperationResultListener.getInstance(proxyActivity.getApplicationContext()).onFailure(OperationResultListener.ListenerOperationType.RENAME_REG, new AppSDKException(ResultType.FAILURE), this.extras);
        } catch (AppSDKException e) {
            // The caller sees the SDK's own result type and message. The listener, as in the JSON
            // case, gets a new FAILURE exception instead of the caught one.
            this.callback.onRenameResult(e.getResultType(), e.getResultType().getErrorMessage(proxyActivity.getApplicationContext()));
            OperationResultListener.getInstance(proxyActivity.getApplicationContext()).onFailure(OperationResultListener.ListenerOperationType.RENAME_REG, new AppSDKException(ResultType.FAILURE), this.extras);
        } finally {
            // Finishing here covers success and both failure paths.
            proxyActivity.finish();
        }
    }
}
