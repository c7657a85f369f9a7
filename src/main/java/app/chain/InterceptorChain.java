/*
 * Copies the interceptor list at construction, so the caller's later changes do not reach it, and
 * fixes enabled for its lifetime. An exception from one interceptor leaves post and skips the
 * later ones for that event.
 */
package app.chain;

import app.interceptor.Interceptor;
import events.Event;
import messaging.Inbox;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each posted event to the interceptors in order, while enabled.
 */
public class InterceptorChain implements Inbox {
    private final boolean enabled;
    private final List<Interceptor> interceptors;

    public InterceptorChain(boolean enabled, List<Interceptor> interceptors) {
        this.enabled = enabled;
        this.interceptors = new ArrayList<>(interceptors);
    }

    @Override
    public void post(Event event) {
        if (!enabled) return;
        for (Interceptor interceptor : interceptors) {
            interceptor.intercept(event);
        }
    }
}
