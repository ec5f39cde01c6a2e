package lifecycle;

/**
 * Ends what must not outlive a fatal error, before it is rethrown.
 */
public interface Terminator {

    void terminate();
}
