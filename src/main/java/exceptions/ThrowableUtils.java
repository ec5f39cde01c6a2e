package exceptions;

public final class ThrowableUtils {

    private ThrowableUtils() {
    }

    /**
     * The last throwable of the cause chain; the throwable itself when it has no cause.
     */
    public static Throwable getRootCause(Throwable throwable) {
        Throwable root = throwable;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        return root;
    }
}
