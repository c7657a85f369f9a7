/*
 * InterceptorChain calls each one, in list order, per posted event.
 */
package app.interceptor;

import events.Event;

/**
 * Sees each event a reaction delivers before the reaction runs.
 */
public interface Interceptor {
    void intercept(Event event);
}
