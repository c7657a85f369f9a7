package app.util;

/**
 * Checks made while the cells container is built.
 */
public final class Logs {
    private Logs() {
    }

    /**
     * Builds go on either way; a false check only leaves the container without logs.
     */
    public static boolean check(boolean loggingEnabled) {
        return loggingEnabled;
    }
}
