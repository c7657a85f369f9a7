/*
 * Chains callbacks through a singly linked list of nodes, each holding at most one then or error
 * listener and one settled outcome. then and error attach a listener to the tail node and return a
 * fresh node for the next step, while resolve and reject settle a node. Once a node is both
 * settled and has a listener, its listener runs if its kind matches the outcome. The result then
 * settles the next node with the same kind. A listener that returns a Promise holds the next node
 * back until that promise's chain ends.
 */
package com.dorrotro.android.client.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;
import java.util.concurrent.Semaphore;

public class Promise {

    private enum Type { None, Then, Error };

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kind of listener attached here; it is compared with state to decide whether the listener
     * runs or the value passes through untouched.
     */
    private Type type;
    private volatile Type state = Type.None;
    // Touched only on the Main Thread; marks that this node's outcome has been passed on.
    private boolean handled;
    private Listener listener;
    private Promise next;
    private Object value;

    @SuppressWarnings("unused")
    public interface Listener {
        Object onDone(Object value);
    }

    public Promise() {
        // Constructed for dynamic nodes that get added to the chain...
    }

    private Promise addListener(Type type, Listener listener) {
        // Each node takes one listener, so further steps must be attached to the node this method
        // returns.
        if (this.next != null) {
            throw new IllegalStateException(
                    "Listener must be added at end of chain");
        }
        this.type = type;
        this.listener = listener;
        this.next = new Promise();
        // Runs the listener at once if this node was already settled.
        this.dispatch();
        return this.next;
    }

    public Promise error(Listener listener) {
        return this.addListener(Type.Error, listener);
    }

    private Object rejectNext(Object value) {
        this.next.reject(value);
        return value;
    }

    public void reject(Object value) {
        this.settle(Type.Error, value);
    }

    public void resolve(Object value) {
        this.settle(Type.Then, value);
    }

    private Object resolveNext(Object value) {
        this.next.resolve(value);
        return value;
    }

    // Forwards the outcome at the end of the given promise's chain to this
    // promise's next node.
    private void adopt(Promise promise) {
        Objects.requireNonNull(promise);
        while (promise.next != null) {
            promise = promise.next;
        }

        Promise self = this;
        promise.then(arg -> self.resolveNext(arg)).error(
            arg -> self.rejectNext(arg)
        );
    }

    public Promise then(Listener listener) {
        return this.addListener(Type.Then, listener);
    }

    private void settle(Type type, Object value) {
        // A node settles once; a second resolve or reject on the same node throws.
        if (this.state != Type.None) {
            throw new IllegalStateException("Promise is already settled");
        }
        this.value = value;
        this.state = type;
        this.dispatch();
    }

    private void dispatch() {
        // Listeners run on the Main Thread: directly when already on it,
        // otherwise posted there. Either way the caller waits for completion.
        HandleListenerRunnable runnable = new HandleListenerRunnable();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            this.handler.post(runnable);
        }
        runnable.await();
    }

    private class HandleListenerRunnable implements Runnable {
        /**
         * Starts with zero permits, so await blocks until run releases one in its finally block,
         * even after an early return or an exception.
         */
        private final Semaphore done = new Semaphore(0, true);

        @Override
        public void run() {
            try {
                // Both addListener and settle dispatch, so the listener runs only when the second
                // of them arrives; handled stops a repeated run.
                if (Promise.this.handled || Promise.this.state == Type.None
                        || Promise.this.next == null) {
                    return;
                }
                Promise.this.handled = true;
                Object value = Promise.this.value;
                // Example: on a rejected node with a then listener, the listener is skipped and
                // the rejection value passes on unchanged.
                if (Promise.this.type == Promise.this.state) {
                    value = Promise.this.listener.onDone(Promise.this.value);
                    if (value instanceof Promise) {
                        Promise.this.adopt((Promise) value);
                        return;
                    }
                }
                if (Promise.this.next != null) {
                    // next keeps this node's state even after an error listener ran, so that
                    // listener's return value travels on as an Error.
                    Promise.this.next.settle(Promise.this.state, value);
                }
            } finally {
                this.done.release();
            }
        }

        void await() {
            try {
                this.done.acquire();
            } catch (InterruptedException e) {
                throw new IllegalStateException("Problem during wait", e);
            }
        }
    }
}
