package logging;

import android.util.Log;

/**
 * Writes to the Android log under its tag; errors go with their id through an ErrorLogger.
 */
public class Logger {

    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void info(String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public void error(String errorId, Throwable throwable) {
        ErrorLogger logger = new ErrorLogger();
        logger.putValue("Task", errorId);
        logger.logException(throwable);
    }
}
