package logging;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports an exception to the error log together with the values put before it.
 */
public class ErrorLogger {

    private final Map<String, String> values = new LinkedHashMap<>();

    public void putValue(String key, String value) {
        values.put(key, value);
    }

    public void logException(Throwable exception) {
        Log.e("ErrorLogger", values.toString(), exception);
    }
}
