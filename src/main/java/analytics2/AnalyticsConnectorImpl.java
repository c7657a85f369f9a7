/*
 * Lazily builds one process-wide analytics connector and forwards events and user properties to an
 * EventLogger after gating them. getOrCreate creates the instance on the first call under a class
 * lock, and later calls return that same instance whatever arguments they pass, though the null
 * checks still run on every call. For the default app it also subscribes to data collection
 * changes, and each change is pushed into the shared instance's delegate under the same lock.
 */
package analytics2;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.t2_2;

import analytics.bridge.EventLogger;
import app.CoreApp;
import app.DataCollectionChange;
import events.EventSubscriber;

import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsConnectorImpl implements AnalyticsConnector {

  final EventLogger delegate;

  private static volatile AnalyticsConnector instance;

  AnalyticsConnectorImpl(EventLogger delegate) {
    Preconditions.checkNotNull(delegate);
    this.delegate = delegate;
    new ConcurrentHashMap<>();
  }

  public static AnalyticsConnector getOrCreate(
      CoreApp firebaseApp, Context context, EventSubscriber subscriber) {
    Preconditions.checkNotNull(firebaseApp);
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(subscriber);
    Preconditions.checkNotNull(context.getApplicationContext());
    // Double-checked locking: the volatile field lets the fast path skip the lock once the
    // instance is set, and the second check stops two racing threads from each creating one.
    if (instance == null) {
      synchronized (AnalyticsConnectorImpl.class) {
        if (instance == null) {
          Bundle options = new Bundle(1);
          if (firebaseApp.isDefaultApp()) {
            // Keeps measurement in step with later data collection changes
            subscriber.subscribe(
                DataCollectionChange.class,
                Runnable::run,
                (event) -> {
                  boolean isEnabled = ((DataCollectionChange) event.getPayload()).enabled;
                  // Taking the class lock makes an event arriving on another thread during
                  // creation wait until the outer block has assigned instance, so the non-null
                  // check holds.
                  synchronized (AnalyticsConnectorImpl.class) {
                    ((AnalyticsConnectorImpl) Preconditions.checkNotNull(instance))
                        .delegate.setMeasurementEnabled(isEnabled);
                  }
                });
            options.putBoolean(
                "dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
          }
          instance = new AnalyticsConnectorImpl(t2_2.r(context, null,null, null, options).o());
        }
      }
    }

    return instance;
  }

  @Override
  public void logEvent(String origin,  String name,  Bundle params) {

    // A null params becomes an empty Bundle so the checks and the delegate never get null; any
    // failed check drops the event silently.
    if (params == null) params = new Bundle();

    if (!com.google.firebase.analytics.connector.internal.b_2.d(origin)) {
      return;
    }
    if (!com.google.firebase.analytics.connector.internal.b_2.c(name, params)) {
      return;
    }
    if (!com.google.firebase.analytics.connector.internal.b_2.b(origin, name, params)) {
      return;
    }
    com.google.firebase.analytics.connector.internal.b_2.a(origin, name, params);
    delegate.logEvent(origin, name, params);
  }

  @Override
  public void setUserProperty(String origin,  String name, Object value) {
    if (!com.google.firebase.analytics.connector.internal.b_2.d(origin)) {
      return;
    }
    if (!com.google.firebase.analytics.connector.internal.b_2.e(origin, name)) {
      return;
    }
    delegate.setUserProperty(origin, name, value);
  }
}
