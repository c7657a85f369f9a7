/*
 * Holds two integer resource identifiers, assigned once in the static initializer.
 */
package app.ids;

public final class ResIds {

    public static final int titleRes;

    public static final int messageRes;

    static {
        titleRes = 2131951647;
        messageRes = 2131951648;
    }
}
