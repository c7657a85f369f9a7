/*
 * Maps each authenticator scope constant to the lowercase string returned by getValue, for example
 * ALL_LOCALLY to all_locally.
 */
package app.fido2;

public enum AuthenticatorScope {
    ONE("one"),
    LOCALLY("locally"),
    ALL("all"),
    ALL_LOCALLY("all_locally"),
    ALL_FROM_DEVICE("all_from_device");
    private final String value;

    AuthenticatorScope(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
