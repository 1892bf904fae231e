package com.box.androidlib.Utils;

/**
 * Utility class for development purposes
 */
public final class DevUtils {

    private DevUtils() {
    }

    /**
    * Development logging hook, only active when HTTP logging is enabled.
    *
    * @param message text to log
    */
    public static void logcat(String message) {
        // Work is only done when HTTP logging is enabled in the shared BoxConfig.
        if (BoxConfig.getInstance().getHttpLoggingEnabled()) {
            String[] insideLoops = message.split("\n");
        }
    }

    /**
    * Log an int value through {@link #logcat(String)}.
    *
    * @param value value to log
    */
    public static void logcat(int value) {
        // Prefixes the value, e.g. 5 becomes "int: 5".
        logcat("int: " + String.valueOf(value));
    }
}
