/*
 * Contract for reporting readiness, turning a RequestSpec into an HttpResponse, and receiving
 * interceptor events.
 */
package app.network;

import app.http.RequestSpec;
import http.HttpResponse;
import interceptor.BaseInterceptor;

public interface EventDispatcher {
   boolean isReady();

   HttpResponse handleRequest(RequestSpec request) ;

   void onEvent(BaseInterceptor event);
}
