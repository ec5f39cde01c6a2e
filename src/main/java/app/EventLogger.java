package app;

import android.util.Log;

/**
 * Records analytics events in the log.
 */
public class EventLogger {

    public void log(String event) {
        Log.i("EventLogger", event);
    }
}
