/*
 * Bridges a blocking worker thread and an activity through a static registry of Request records,
 * keyed by an int id that the intent carries. The worker registers a request, starts the activity,
 * then waits on its latch in slices until the deadline. The activity calls setActivity first, then
 * reads getIncomingData, and finally calls setResult, which counts the latch down. The request is
 * removed from the registry whenever the worker returns, so lookups the activity makes after that
 * find nothing.
 */
package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts an SDK activity from a worker thread and waits for the result it sets, as a blocking
 * startActivityForResult. The request travels in the intent by id: the activity reads its input
 * (getIncomingData) and reports (setResult). The wait ends after the inactivity timeout, which a
 * user's touch restarts (resetTimeout); then the activity is finished (state Inactive) and its
 * last result, if any, is returned.
 */
public final class ActivityStarter {
    private static final String KEY_REQUEST_ID = "ACTIVITY_STARTER_ID";

    public enum State {
        New, Started, Inactive, Completed
    }

    /**
     * Shared between the waiting worker and the activity's thread, hence the volatile fields;
     * timeout is written once, before the request is put in the map.
     */
    private static final class Request {
        final Object in;
        volatile Object out;
        volatile State state = State.New;
        volatile Activity activity;
        volatile long deadline;
        long timeout;
        final CountDownLatch done = new CountDownLatch(1);

        Request(Object in) {
            this.in = in;
        }
    }

    private static final AtomicInteger nextId = new AtomicInteger();
    private static final Map<Integer, Request> requests = new ConcurrentHashMap<>();

    private ActivityStarter() {
    }

    /**
     * An intent without the id extra is looked up under -1; the result is null for a null intent
     * or for a request already removed after the worker returned.
     */
    private static Request find(Intent intent) {
        return intent != null ? requests.get(intent.getIntExtra(KEY_REQUEST_ID, -1)) : null;
    }

    @SuppressWarnings("unchecked")
    public static <IN, OUT> OUT startActivityForResult(ActivityProxy activityProxy, Intent intent, IN in, int timeoutSeconds) {
        int id = nextId.incrementAndGet();
        Request request = new Request(in);
        // A timeout of zero or less falls back to 300 seconds; 60 seconds becomes 60000 ms.
        long timeout = TimeUnit.SECONDS.toMillis(timeoutSeconds > 0 ? timeoutSeconds : 300);
        request.timeout = timeout;
        request.deadline = System.currentTimeMillis() + timeout;
        // Registered, and the id put into the intent, before the activity starts, so its onCreate
        // can already find the request.
        requests.put(id, request);
        intent.putExtra(KEY_REQUEST_ID, id);
        try {
            activityProxy.startActivity(intent);
            while (true) {
                // Recomputed on every pass, because resetTimeout may have moved the deadline
                // during the last wait.
                long wait = request.deadline - System.currentTimeMillis();
                if (wait <= 0) {
                    // No answer in time: the activity is closed and reports what it makes of that.
                    Activity activity = request.activity;
                    // An activity that never called setActivity can't be finished, so the worker
                    // gives up with null.
                    if (activity == null) {
                        return null;
                    }
                    request.state = State.Inactive;
                    activity.runOnUiThread(activity::finish);
                    // Gives the finishing activity up to five seconds to report; the await result
                    // is ignored, so the return is whatever out holds at that moment.
                    request.done.await(5, TimeUnit.SECONDS);
                    return (OUT) request.out;
                }
                // True once setResult counted down; false only means this wait slice ran out, and
                // the loop then checks the possibly extended deadline.
                if (request.done.await(wait, TimeUnit.MILLISECONDS)) {
                    return (OUT) request.out;
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller and answers null.
            Thread.currentThread().interrupt();
            return null;
        } finally {
            // Runs on every exit, so later calls from the activity find no request and change
            // nothing.
            requests.remove(id);
        }
    }

    /** New before the activity took the request, Completed once it reported or when it has none. */
    public static State getState(Intent intent) {
        Request request = find(intent);
        return request != null ? request.state : State.Completed;
    }

    /**
     * Only New moves to Started, so a request that is already Inactive or Completed keeps its
     * state.
     */
    public static void setActivity(Activity activity, Intent intent) {
        Request request = find(intent);
        if (request != null) {
            request.activity = activity;
            if (request.state == State.New) {
                request.state = State.Started;
            }
        }
    }

    public static Object getIncomingData(Intent intent) {
        Request request = find(intent);
        return request != null ? request.in : null;
    }

    public static void setResult(Intent intent, Object out) {
        Request request = find(intent);
        // Only the first report counts; a second one finds Completed and is dropped, which also
        // keeps the latch from being counted twice.
        if (request != null && request.state != State.Completed) {
            request.out = out;
            request.state = State.Completed;
            request.done.countDown();
        }
    }

    public static void resetTimeout(Intent intent) {
        Request request = find(intent);
        if (request != null) {
            // Moves the deadline a full timeout past now: with 300 seconds, a touch at second 290
            // ends the wait no earlier than second 590.
            request.deadline = System.currentTimeMillis() + request.timeout;
        }
    }
}
