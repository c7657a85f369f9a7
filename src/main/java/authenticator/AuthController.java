/*
 * Wraps the registration SDK for a fragment. It keeps the SDK config, session and extras, and
 * starts background tasks that list, delete or rename registrations and report through a
 * RegistrationCallback. All four fields are static, so every instance reads whatever the latest
 * constructor or initialize call stored. initialize must run before any task method, because only
 * it creates the SDK. The controller can be parceled for saved state, but the SDK is not written,
 * so it must be rebuilt with initialize after restoring.
 */
package authenticator;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorrotro.android.client.appsdk_plus.AppSDKPlus;
import com.dorrotro.android.client.appsdk_plus.AppSdkPlusConfig;
import com.dorrotro.android.client.appsdk_plus.RegData;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.utils.ActivityProxy;

import java.util.HashMap;

import org.json.JSONObject;

public class AuthController implements Parcelable {
    private static AppSDKPlus sdk;
    private static SessionData session;
    private static AppSdkPlusConfig config;
    private static HashMap<String, String> extras;

    public AuthController(AppSdkPlusConfig config, SessionData session, HashMap<String, String> extras) {
        AuthController.config = config;
        AuthController.session = session;
        AuthController.extras = extras;
    }

    public void refreshRegistrations(RegistrationCallback callback) {
        new GetRegistrationsTask(sdk, session, extras, callback).execute();
    }

    public void deleteRegistration(Activity activity, JSONObject jReg, RegistrationCallback callback) {
        // The task is handed this controller so it can reload the list after a successful delete.
        DeleteRegistrationTask task = new DeleteRegistrationTask(sdk, session, null, jReg, callback, this);
        task.execute(ActivityProxy.createFromActivity(activity));
    }

    public void deleteAllRegistrations(Activity activity, RegistrationCallback callback) {
        // Null registration params make the task take its delete-all path, which covers each
        // protocol.
        DeleteRegistrationTask task = new DeleteRegistrationTask(sdk, session, null, null, callback, this);
        task.execute(ActivityProxy.createFromActivity(activity));
    }

    public void renameRegistration(Activity activity, JSONObject jReg, RegData regData, RegistrationCallback callback) {
        // The registration object supplies the handle, and regData carries the new name.
        RenameRegistrationTask task = new RenameRegistrationTask(sdk, session, null, jReg, regData, callback, this);
        task.execute(ActivityProxy.createFromActivity(activity));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is session map, config, extras, and createFromParcel reads in the same
        // order, so the two must change together. A null session is written as a null map and
        // comes back as a null SessionData.
        dest.writeMap(session == null ? null : session.getMap());
        config.writeToParcel(dest, flags);
        dest.writeMap(extras);
    }

    public static final Parcelable.Creator<AuthController> CREATOR = new Parcelable.Creator<AuthController>() {
        @Override
        public AuthController createFromParcel(Parcel in) {
            SessionData sessionData = null;
            HashMap<String, String> session = in.readHashMap(HashMap.class.getClassLoader());
            if (session != null) {
                sessionData = new SessionData();
                sessionData.putAll(session);
            }
            AppSdkPlusConfig configData = AppSdkPlusConfig.fromParcel(in);
            HashMap<String, String> extras = in.readHashMap(HashMap.class.getClassLoader());
            return new AuthController(configData, sessionData, extras);
        }

        @Override
        public AuthController[] newArray(int size) {
            return new AuthController[size];
        }
    };

    public AuthController initialize(Context context) {
        // Uses the application context, so the SDK does not keep hold of the caller's activity.
        AuthController.sdk = new AppSDKPlus(AuthController.config, context.getApplicationContext());
        return this;
    }
}
