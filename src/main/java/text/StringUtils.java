/*
 * isBlank trims through toString, so tabs, newlines and other characters up to space count as
 * blank.
 */
package text;

/** String checks shared by the parameter validators. */
public final class StringUtils {
    private StringUtils() {
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}
