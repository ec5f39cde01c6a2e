/*
 * Builds log text for the consent dialog; dialogShown(true) gives "consent_dialog_shown
 * closeable=true".
 */
package events;

public final class ConsentEvents {

    private ConsentEvents() {
    }

    public static String dialogShown(boolean closeable) {
        return "consent_dialog_shown closeable=" + closeable;
    }
}
