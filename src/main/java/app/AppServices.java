/*
 * One instance is created eagerly, and its single EventLogger is shared by every caller of
 * getInstance.
 */
package app;

/**
 * Process-wide services of the library.
 */
public final class AppServices {

    private static final AppServices instance = new AppServices();

    private final EventLogger eventLogger = new EventLogger();

    public static AppServices getInstance() {
        return instance;
    }

    public EventLogger getEventLogger() {
        return eventLogger;
    }
}
