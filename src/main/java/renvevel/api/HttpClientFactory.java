/*
 * Produces an HttpResponse from a Kotlin callback that configures an HttpRequestBuilder and
 * returns Unit.
 */
package renvevel.api;

import app.http2.HttpRequestBuilder;

import kotlin.Unit;

import http.HttpResponse;

import kotlin.jvm.functions.Function1;

public interface HttpClientFactory {
    HttpResponse createResponse(Function1<? super HttpRequestBuilder, Unit> actionCallback);
}
