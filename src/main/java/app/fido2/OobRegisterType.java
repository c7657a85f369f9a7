/*
 * Single out-of-band register mode, with the string oob_register available through getValue.
 */
package app.fido2;

public enum OobRegisterType {
    OOB_REGISTER("oob_register");

    private final String value;

    OobRegisterType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
