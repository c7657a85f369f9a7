/*
 * Accepts only strictly positive longs: 0 and -1 give false, while 7 gives true.
 */
package app.util;

public final class LongValidator {

    public static final boolean isValid(final long val) {
        return (val != -1) && (val > 0);
    }

}
