package app.util;

/**
 * Log calls route here, and both methods discard their arguments.
 */
public class LogUtils {

    // Logging is disabled.
    public static void logInfo(String tag, String message) {
    }

    // Logging is disabled.
    public static void logError(String tag, String message) {
    }
}
