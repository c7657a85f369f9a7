/*
 * Static logging facade: each d, e, i, v and w overload maps to an Android Log priority and
 * forwards to the current ILogger sink. It does so only while the global enabled flag is set and a
 * sink is installed. The default sink writes to Android Log and splits long messages into pieces.
 * Both setters return the previous value, so a caller can swap in a sink or silence logging and
 * later restore the earlier state.
 */
package com.dorrotro.android.client.utils;

import android.util.Log;

public final class Logger
{
    public static final String TAG_CONFIG_REPORTER = "ConfigReporter";

    /**
     * Setting this to null through setLogger silences all output, because the log helpers skip a
     * null sink.
     */
    private static ILogger logger = new SystemLogger();
    private static boolean enabled = true;

    private static void logMessage(int logType, String tag, String message)
    {
        if (enabled && logger != null) {
            logger.println(logType, tag, message);
        }
    }

    private static void logWithThrowable(int logType, String tag, String message, Throwable ex)
    {
        if (enabled && logger != null) {
            logger.println(logType, tag, message, ex);
        }
    }

    public static void d(String tag, String message)
    {
        Logger.logMessage(Log.DEBUG, tag, message);
    }

    public static void d(String tag, String message, Throwable ex)
    {
        Logger.logWithThrowable(Log.DEBUG, tag, message, ex);
    }

    public static void e(String tag, String message)
    {
        Logger.logMessage(Log.ERROR, tag, message);
    }

    public static void e(String tag, String message, Throwable ex)
    {
        Logger.logWithThrowable(Log.ERROR, tag, message, ex);
    }

    public static void i(String tag, String message)
    {
        Logger.logMessage(Log.INFO, tag, message);
    }

    public static void i(String tag, String message, Throwable ex)
    {
        Logger.logWithThrowable(Log.INFO, tag, message, ex);
    }

    /**
     * Returns the previous flag; the flag is read on every call, so disabling takes effect at once
     * for all tags.
     */
    public static boolean setLogEnabled(boolean enabled)
    {
        boolean oldEnabled = Logger.enabled;

        Logger.enabled = enabled;

        return oldEnabled;
    }

    public static ILogger setLogger(ILogger logger)
    {
        ILogger oldLogger = Logger.logger;

        Logger.logger = logger;

        return oldLogger;
    }

    public static void v(String tag, String message)
    {
        Logger.logMessage(Log.VERBOSE, tag, message);
    }

    public static void v(String tag, String message, Throwable ex)
    {
        Logger.logWithThrowable(Log.VERBOSE, tag, message, ex);
    }

    public static void w(String tag, String message)
    {
        Logger.logMessage(Log.WARN, tag, message);
    }

    public static void w(String tag, String message, Throwable ex)
    {
        Logger.logWithThrowable(Log.WARN, tag, message, ex);
    }

    public interface ILogger
    {
        void println(int logType, String tag, String message);
        void println(int logType, String tag, String message, Throwable ex);
    }

    private static class SystemLogger implements ILogger
    {
        /**
         * Upper bound, in characters, on each piece passed to Log.println.
         */
        private static final int MAX_LOG_SIZE = 4000;

        @Override
        public void println(int logType, String tag, String message)
        {
            int messageLength = message.length();
            // Example: a 9000-character message is written as characters 0-4000, 4000-8000 and
            // 8000-9000, while the remaining count drops from 9000 to 5000, 1000 and then 0.
            if (messageLength > MAX_LOG_SIZE) {
                // Log in chunks of at most MAX_LOG_SIZE characters
                int start = 0;
                while (true) {
                    int chunkLength = Math.min(messageLength, MAX_LOG_SIZE);
                    messageLength -= chunkLength;
                    int end = start + chunkLength;
                    Log.println(logType, tag, message.substring(start, end));
                    if (messageLength <= 0) {
                        return;
                    }
                    start = end;
                }
            } else {
                Log.println(logType, tag, message);
            }
        }

        @Override
        public void println(int logType, String tag, String message, Throwable ex)
        {
            // Errors go through Log.e so the throwable's stack trace is logged. Other levels only
            // append the exception's toString after a colon and then take the chunking path above.
            if (logType == Log.ERROR) {
                Log.e(tag, message, ex);
            } else {
                println(logType, tag, message + ": " + ex);
            }
        }
    }
}
