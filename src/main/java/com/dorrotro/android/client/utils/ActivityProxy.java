package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

/**
 * Service classes does not have an Activity, but we have to provide for Activity development tool methods
 * and some methods have to be used from UI thread. This class makes Service behave like an Activity.
 * It's hidden, but there is a way to convert ActivityProxy to Activity and use it without limitations.
 * Kind of UPNP for Activity commands and results
 *
 * This class have to be used only from a background thread other methods are intended to be used from Worker Activity
 */
@SuppressWarnings("unused")
public class ActivityProxy {

    public interface IActivityCommand {
        void executeInActivity(Activity activity);
    }

    private static final String TAG = "ActivityProxy";
    private static final String HASHCODE = "AP_HASHCODE";

    /**
     * Maps the hash carried in the Worker Activity's Intent extras or saved state back to its
     * proxy. Entries are removed only in onActivityDestroy when the Activity really finishes.
     */
    private static final HashMap<Integer, ActivityProxy> instances = new HashMap<>();

    // Fields initialized in the constructor are provided by the client (app using SDK)
    // Context is available to client

    private final Context appContext;
    private Intent intent;
    private final String callingPackage;
    private final ComponentName callingActivity;
    private final Uri referrer;
    private final String refAppPackage;
    private final boolean fromActivity;

    // LiveData is a communication channel between Activity Proxy and Worker Activity
    private final MutableLiveData<IActivityCommand> commandLiveData = new MutableLiveData<>();
    /**
     * Starts with zero permits, so each executeInActivity call blocks until onResult releases
     * exactly one permit for the command it posted.
     */
    private final Semaphore resultSemaphore = new Semaphore(0, true);
    private Object result;
    private boolean finished = false;

    /**
     * We are interested in getting some fields from Activity that initiated custom SDK Activity
     *
     * @param activity - Activities from which fields will be acquired
     */
    private ActivityProxy(@NonNull Activity activity) {
        fromActivity = true;
        appContext = activity.getApplicationContext();
        callingPackage = activity.getCallingPackage();
        callingActivity = activity.getCallingActivity();
        intent = activity.getIntent();
        referrer = readReferrer(activity);
        refAppPackage = findRefAppPackage(activity);
        register();
    }

    private ActivityProxy(@NonNull Context context, boolean fromActivity) {
        this.fromActivity = fromActivity;
        appContext = context.getApplicationContext();
        callingPackage = null; // Can not be set from a Service
        callingActivity = null; // Can not be set from a Service
        intent = null;
        if( fromActivity) {
            referrer = buildAppReferrer( context);
            refAppPackage = getContextPackageName( context);
            register();
        } else {
            referrer = null;
            refAppPackage = null;
        }
    }

    public static ActivityProxy createFromActivity( @NonNull Activity activity) {
        if(activity == null) throw new IllegalArgumentException( "Activity is required");
        Logger.i( TAG, String.format( "ActivityProxy starts new Worker Activity. Was created from: %s", activity.getClass().getName()));
        ActivityProxy ap = new ActivityProxy( activity);
        Intent intent = new Intent( activity, WorkerActivity.class);
        intent.putExtra(HASHCODE, ap.hashCode());
        activity.startActivity(intent);
        return ap;
    }

    public static ActivityProxy createFromAppContext( @NonNull Context context, boolean fromActivity) {
        if(context == null) throw new IllegalArgumentException( "Context is required");
        ActivityProxy ap = new ActivityProxy( context, fromActivity);
        if (fromActivity) {
            Intent intent = new Intent(context, WorkerActivity.class);
            // Starting from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(HASHCODE, ap.hashCode());
            context.startActivity(intent);
            // Kept so getIntent returns the Worker Activity's Intent, since a context has no
            // Intent of its own.
            ap.intent = intent;
            Logger.i( TAG, "ActivityProxy starts new Worker Activity. Was created from the context");
        }
        return ap;
    }

    private String findRefAppPackage( Activity activity) {
        String refAppPackage = null;
        try {
            // Reads the hidden referrer package field by reflection. Any failure, such as the
            // field being absent on a platform version, leaves the value null.
            Field f = Activity.class.getDeclaredField( "mReferrer");
            f.setAccessible(true);
            refAppPackage = (String) f.get( activity);
        } catch (Exception e) {
            Logger.i( TAG, "Failed to get refAppPackage");
        }
        return refAppPackage;
    }

    @Nullable
    public static ActivityProxy find( Activity activity) {
        try {
            return ((WorkerActivity) activity).getActivityProxy();
        } catch (ClassCastException e) {
            return null;
        }
    }

    @NonNull
    private String getContextPackageName( @NonNull Context context) {
        return context.getPackageName();
    }

    private void register() {
        synchronized (ActivityProxy.class) {
            instances.put( hashCode(), this);
        }
    }

    private void startIntent( Intent intent, Activity workerActivity) {
        workerActivity.startActivity( intent);
        // Completes the command so the background caller is released once the start request has
        // been handed over.
        onResult( null); // Designed to be used from startActivity
    }

    private void applyIntentClass(Intent intent, Class<?> cls, Activity workerActivity) {
        onResult( intent.setClass( workerActivity, cls));
    }

    private static void executeCommand(AppCompatActivity activity, IActivityCommand command) {
        if( command != null) command.executeInActivity( activity);
    }

    private void buildIntent(Class<?> cls, Activity workerActivity) {
        onResult( new Intent(workerActivity, cls));
    }

    /**
     * @return Referrer if running Android 5.1 or later
     */
    private Uri readReferrer( Activity activity) {
        return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)? activity.getReferrer() : null;
    }

    private Uri buildAppReferrer( @NonNull Context context) {
        // android-app://com.app.id
        return new Uri.Builder()
                .scheme("android-app")
                .authority(context.getPackageName())
                .build();
    }

    private void finishWithoutAnimation( Activity workerActivity) {
        workerActivity.finish();
        // Zero resources suppress the exit animation. The call has to come right after finish.
        workerActivity.overridePendingTransition( 0, 0);
        onResult(null);
    }

    /**
     * Subscribes to LiveData and executes any command sent from a background thread to UI thread.
     * Any subclass of Activity can be used there
     *
     * @param activity client's Activity
     * @param savedInstanceState onCreate saved state
     * @return Activity Proxy wrapper for activity.
     */
    @SuppressWarnings("ConstantConditions")
    public static ActivityProxy onActivityCreate(@NonNull AppCompatActivity activity, @Nullable Bundle savedInstanceState) {
        ActivityProxy instance;
        // A hash of 0 means the extra is absent. The SDK creates Worker Activities with this hash,
        // so an Intent that carries it is bound to an existing proxy.
        int instanceHash = activity.getIntent().getIntExtra( HASHCODE, 0);
        if( instanceHash != 0) {
            synchronized (ActivityProxy.class) {
                instance = instances.get( instanceHash);
            }
            // The proxy was already released, so the new Worker Activity has nothing to serve and
            // closes itself at once.
            if( instance == null) {
                Logger.i( TAG, "Activity Proxy is not present in the hashmap. Finish Worker Activity.");
                // We have an Intent with CHash but just finish Activity
                activity.finish();
                return null;
            }
        } else if( savedInstanceState != null) {
            synchronized (ActivityProxy.class) {
                instance = instances.get( savedInstanceState.getInt(HASHCODE, 0));
            }
            if( instance == null) {
                Logger.i( TAG, "Activity Proxy is not present in the hashmap.");
                // Previously created Activity Proxy was released, can not host this activity
                return null;
            }
        } else {
            instance = null;
        }
        // With no hash at all, the Activity adopts a new proxy of its own, built from its own
        // calling data.
        if( instance == null) instance = new ActivityProxy( activity);
        Logger.i( TAG, String.format( "ActivityProxy will use Activity: %s", activity.getClass().getName()));
        // Observing with the Activity as lifecycle owner delivers commands only while it is
        // started and drops the observer when it is destroyed.
        instance.getLiveData().observe(activity, command -> executeCommand( activity, command));
        return instance;
    }

    /**
     * @param cls Class to add to the Intent
     * @return Intent that is created from Worker Activity and Given class
     */
    public Intent createIntent( Class<?> cls) {
        return (Intent) executeInActivity( workerActivity -> buildIntent( cls, workerActivity));
    }

    /**
     * Executes IActivityCommand in the UI Thread. Throws IllegalStateException if Activity Proxy
     * is finished or was started from ApplicationContext (Service)
     * @param command to execute in UI Thread if Activity Proxy was started from Activity
     * @return Result that is set by the command
     */
    public Object executeInActivity(IActivityCommand command) {
        synchronized( this) {
            if (finished) {
                throw new IllegalStateException( "Activity is finished");
            }

            if( !fromActivity) {
                throw new IllegalStateException( "Activity Proxy was not converted from Activity");
            }

            // The command is posted, not run here; the observer in onActivityCreate runs it on the
            // UI thread while the Worker Activity is at least started.
            commandLiveData.postValue(command);
            try {
                // Blocks the calling thread until the command calls onResult. Calling this from
                // the UI thread would deadlock, because the observer could never run.
                resultSemaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
                resultSemaphore.acquireUninterruptibly();
                Thread.currentThread().interrupt();
            }
            // The result is read and cleared under the lock on this object, so a later command
            // cannot see a stale value.
            Object tmpResult = result;
            result = null;
            return tmpResult;
        }
    }

    /**
     * Replicates finish method from Activity
     */
    public void finish() {
        synchronized( this) {
            // Skipped for proxies without an Activity, since executeInActivity would throw for
            // them.
            if (!finished && fromActivity) { executeInActivity( this::finishWithoutAnimation); finished = true; }
        }
    }

    public Context getApplicationContext() {
        return appContext;
    }

    public ComponentName getCallingActivity() {
        return callingActivity;
    }

    public String getCallingPackage() {
        return callingPackage;
    }

    public Intent getIntent() {
        return intent;
    }

    public MutableLiveData<IActivityCommand> getLiveData() {
        return commandLiveData;
    }

    public String getRefAppPackage() {
        return refAppPackage;
    }

    public Uri getReferrer() {
        return referrer;
    }

    public Activity getWorkerActivity() {
       // The command passes the Activity itself to onResult, so it becomes the returned value.
       return (Activity) executeInActivity(this::onResult);
    }

    public boolean hasActivity() {
        return fromActivity;
    }

    /**
     * Clean up all dependencies to the custom client Activity.
     * @param activity that was destroyed
     */
    public void onActivityDestroy( @NonNull AppCompatActivity activity) {
        // A rotation also destroys the Activity; the proxy stays registered then, so the recreated
        // instance can find it again.
        if( activity.isFinishing() && !activity.isChangingConfigurations()) {
            finished = true;
            resultSemaphore.release();
            synchronized (ActivityProxy.class) {
                instances.remove( hashCode());
            }
        }
    }

    public void onActivitySaveSate( @NonNull Bundle outState) {
        outState.putInt( HASHCODE, hashCode());
    }

    /**
     * Every command run through executeInActivity has to end in this call, or the waiting thread
     * stays blocked. Resetting the LiveData to null keeps the same command from running again when
     * the observer re-attaches after a configuration change.
     */
    public void onResult(Object resultObj) {
        result = resultObj;
        commandLiveData.postValue( null);
        resultSemaphore.release();
    }

    public void setIntentClass(Intent intent, Class<?> cls) {
        executeInActivity( workerActivity -> applyIntentClass( intent, cls, workerActivity));
    }

    public void startActivity( Intent intent) {
        if( !fromActivity) {
            // Without an Activity, the application context needs NEW_TASK to start an Activity at
            // all.
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            appContext.startActivity( intent);
        } else {
            executeInActivity( workerActivity -> startIntent( intent, workerActivity));
        }
    }

    public <IN,OUT> OUT startActivityForResult( Intent intent, IN in, final int contract) {
        return ActivityStarter.startActivityForResult( this, intent, in, contract);
    }
}
