/*
 * Each constant holds the camel-case name sent to the server, which differs from the constant's
 * name only in the case of its first letter; getValue and getOperationName both return that same
 * string.
 */
package fido.payload;

/**
 * Operation names of the FIDO server requests, as sent in FidoNetworkRequestPayload.operation.
 */
public enum FidoRequestType {
    InitRegistration("initRegistration"),
    FinishRegistration("finishRegistration"),
    InitOobRegistration("initOobRegistration"),
    FinishOobRegistration("finishOobRegistration"),
    InitAuthentication("initAuthentication"),
    FinishAuthentication("finishAuthentication"),
    InitOobAuthentication("initOobAuthentication"),
    FinishOobAuthentication("finishOobAuthentication"),
    QuickAuthentication("quickAuthentication"),
    InitSign("initSign"),
    FinishSign("finishSign"),
    ListRegisteredAuthenticators("listRegisteredAuthenticators"),
    DeleteAuthenticator("deleteAuthenticator"),
    DeleteAllAuthenticators("deleteAllAuthenticators"),
    /**
     * A new operation needs its exact server name here, since name() would give the capitalized
     * form.
     */
    DeleteAllAuthenticatorsFromDevice("deleteAllAuthenticatorsFromDevice");

    private final String value;

    FidoRequestType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getOperationName() {
        return value;
    }
}
