/*
 * Pairs the check and register modes with the lowercase strings from getValue.
 */
package app.fido2;

public enum CheckRegisterType {
    CHECK("check"),
    REGISTER("register");
    private final String value;

    CheckRegisterType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
