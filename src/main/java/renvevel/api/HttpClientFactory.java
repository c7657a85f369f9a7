package renvevel.api;

import app.http2.HttpRequestBuilder;

import fp.a0_2;

import http.HttpResponse;

import qp.l_2;

public interface HttpClientFactory {
    /**
     * The callback configures the request builder before the response is produced.
     */
    HttpResponse createResponse(l_2<? super HttpRequestBuilder, a0_2> actionCallback);
}
