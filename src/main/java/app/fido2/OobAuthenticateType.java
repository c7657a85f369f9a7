/*
 * Single out-of-band authenticate mode, with the string oob_authenticate available through
 * getValue.
 */
package app.fido2;

public enum OobAuthenticateType {
    OOB_AUTHENTICATE("oob_authenticate");
    
    private final String value;

    OobAuthenticateType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
