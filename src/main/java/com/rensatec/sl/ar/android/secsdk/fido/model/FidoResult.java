/*
 * Holds either a successful result wrapping the request or a failure carrying a ClientException;
 * isSuccess only checks that no error was set.
 */
package com.rensatec.sl.ar.android.secsdk.fido.model;

import app.error4.ClientException;

public class FidoResult {

    private ClientException error;
    private FidoRequest request;

    public FidoResult(FidoRequest request) {
        this.request = request;
    }

    public FidoResult(ClientException clientException) {
        this.error = clientException;
    }

    public ClientException getError() {
        return error;
    }

    public FidoRequest getRequest() {
        return request;
    }

    /**
     * Call only on a result built from a request; for an error result getRequest() is null and
     * this throws NullPointerException.
     */
    public String getRequestName() {
        return getRequest().getName();
    }

    public boolean isSuccess() {
        return error == null;
    }
}
