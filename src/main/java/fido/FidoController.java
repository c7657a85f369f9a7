/*
 * Keeps the config, session and extra values that every task needs and builds a new FIDO task on
 * each call: loadMethods lists the methods, while register and deregister change them.
 * RegisterTask and DeregisterTask get the controller itself and report through the package-private
 * onOperationSucceeded and onOperationFailed. Only the config, session and extras are parcelled,
 * so a restored controller needs setContext, and setResultCallback if wanted, again.
 */
package fido;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk_plus.AppSDKPlus;
import com.dorrotro.android.client.appsdk_plus.AppSdkPlusConfig;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.utils.ActivityProxy;

import java.util.HashMap;

/**
 * Starts the FIDO methods tasks for FidoMethodsFragment and reports their outcome to its view
 * model. Parcelable so that it survives in saved instance state; setContext builds the SDK and
 * must run before any task is started.
 */
public class FidoController implements Parcelable {
    private final AppSdkPlusConfig config;
    private final SessionData session;
    private final HashMap<String, String> extras;
    private AppSDKPlus sdk;
    /**
     * Tasks copy the value that is set when they are created, so a callback set later does not
     * reach a task already started.
     */
    private RegistrationResultCallback resultCallback;

    public FidoController(AppSdkPlusConfig config, SessionData session, HashMap<String, String> extras) {
        this.config = config;
        this.session = session;
        this.extras = extras;
    }

    public void setContext(Context context) {
        // Only the application context reaches the SDK, so the SDK holds no reference to the
        // activity passed here.
        sdk = new AppSDKPlus(config, context.getApplicationContext());
    }

    public void setResultCallback(RegistrationResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void loadMethods(Activity activity, FidoMethodsViewModel viewModel) {
        new FidoMethodsTask(session, sdk, viewModel, extras).execute(ActivityProxy.createFromActivity(activity));
    }

    /** Null options (the add row) register with no authenticator filter criteria. */
    public void register(Activity activity, FidoMethodsViewModel viewModel, RegistrationOptions options) {
        new RegisterTask(session, sdk, this, viewModel, options == null ? new RegistrationOptions() : options, extras, resultCallback)
            .execute(ActivityProxy.createFromActivity(activity));
    }

    public void deregister(Activity activity, FidoMethodsViewModel viewModel, RegistrationOptions options) {
        new DeregisterTask(sdk, session, options, this, viewModel, resultCallback).execute(ActivityProxy.createFromActivity(activity));
    }

    /** Reports success and reloads the methods, so the rows show the new state. */
    void onOperationSucceeded(ActivityProxy activity, MethodsListener handler) {
        handler.onOperationResult(ResultType.SUCCESS, null);
        // The reload is built from the application context rather than an activity, so it does not
        // depend on the screen that started the operation; its list goes to the same handler.
        new FidoMethodsTask(session, sdk, handler, extras)
            .execute(ActivityProxy.createFromAppContext(activity.getApplicationContext(), true));
    }

    void onOperationFailed(ActivityProxy activity, MethodsListener handler, AppSDKException e) {
        // The message text comes from the result type, resolved with the application context.
        handler.onOperationResult(e.getResultType(), e.getResultType().getErrorMessage(activity.getApplicationContext()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is session, config, extras, and createFromParcel reads in the same order
        // because a Parcel holds no field names; a null session is written as a null map.
        dest.writeMap(session == null ? null : session.getMap());
        config.writeToParcel(dest, flags);
        dest.writeMap(extras);
    }

    /**
     * Parcelable requires this static field, which the framework finds by name to rebuild
     * controllers.
     */
    public static final Parcelable.Creator<FidoController> CREATOR = new Parcelable.Creator<FidoController>() {
        @Override
        public FidoController createFromParcel(Parcel in) {
            SessionData sessionData = null;
            // A map written as null reads back as null, which restores a null session.
            HashMap<String, String> session = in.readHashMap(HashMap.class.getClassLoader());
            if (session != null) {
                sessionData = new SessionData();
                sessionData.putAll(session);
            }
            AppSdkPlusConfig configData = AppSdkPlusConfig.fromParcel(in);
            HashMap<String, String> extras = in.readHashMap(HashMap.class.getClassLoader());
            return new FidoController(configData, sessionData, extras);
        }

        @Override
        public FidoController[] newArray(int size) {
            return new FidoController[size];
        }
    };
}
