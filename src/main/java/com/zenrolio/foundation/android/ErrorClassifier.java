package com.zenrolio.foundation.android;

/**
 * Names a known error: returns its id, or null when the error is not one it knows.
 */
public interface ErrorClassifier {

    String classify(Throwable exception);
}
