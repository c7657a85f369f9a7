/*
 * Requires at least one digit among the allowed characters: +12 34 passes, while empty text, null
 * or +- fail.
 */
package validation;

/**
 * Tells a dialable phone number (digits, with +, *, #, pauses and separators) from other text.
 */
public final class NumberValidator {

    private NumberValidator() {
    }

    public static boolean isValid(String number) {
        return number != null && number.matches("[0-9+*#,;()./\\- ]*[0-9][0-9+*#,;()./\\- ]*");
    }

    public static boolean isMalformed(String number) {
        return !isValid(number);
    }
}
