/*
 * isValid gets the parsed parameters and returns whether the command may run.
 */
package validation;

/**
 * Checks a command's parsed parameters before the command runs.
 */
public interface Validator<T> {
    boolean isValid(T params);
}
