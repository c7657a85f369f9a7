/*
 * Pairs the check and authenticate modes with the lowercase strings that getValue returns.
 */
package app.fido2;

public enum CheckAuthenticateType {
    CHECK("check"),
    AUTHENTICATE("authenticate");
    
    private final String value;

    CheckAuthenticateType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
