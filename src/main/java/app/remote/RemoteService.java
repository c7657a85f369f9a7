/*
 * Declares three remote calls in the form Kotlin suspend functions take from Java: each receives a
 * Continuation and returns Object.
 */
package app.remote;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface RemoteService {

    Object sendRequest(String request, Continuation<? super Unit> continuation);

    Object fetchValue(String arg, Continuation<? super String> continuation);

    Object submitCode(String request, String code, Continuation<? super Unit> continuation);
}
