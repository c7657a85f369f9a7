/*
 * A Robolectric shadow that replaces FirebaseMessaging in tests: construction does nothing,
 * getInstance returns a bare instance, and getToken always completes with TOKEN. Tests that read
 * the device token can compare it with this public constant.
 */
package com.google.firebase.messaging;

import com.google.android.datatransport.TransportFactory;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.installations.FirebaseInstallationsApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.concurrent.Executor;

/** The test device has no Play services: FCM hands out a fixed token. */
@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {
    public static final String TOKEN = "device-token";

    /**
     * Empty, so building an instance touches none of the Firebase components passed in.
     */
    @Implementation
    protected void __constructor__(FirebaseApp app, FirebaseInstanceIdInternal iid, FirebaseInstallationsApi installations,
                                   TransportFactory transport, Subscriber subscriber, Metadata metadata, GmsRpc rpc,
                                   Executor taskExecutor, Executor initExecutor) {
    }

    @Implementation
    protected Task<String> getToken() {
        // An already completed task, so a caller's listener or Tasks.await gets the token at once.
        return Tasks.forResult(TOKEN);
    }

    @Implementation
    protected static FirebaseMessaging getInstance() {
        // Each call builds a new instance through the shadowed constructor with nine nulls; the
        // class list must match that constructor's parameter types in order, with the two
        // Executors last.
        return Shadow.newInstance(FirebaseMessaging.class,
                new Class<?>[] {FirebaseApp.class, FirebaseInstanceIdInternal.class, FirebaseInstallationsApi.class, TransportFactory.class,
                        Subscriber.class, Metadata.class, GmsRpc.class, Executor.class, Executor.class},
                new Object[9]);
    }
}
