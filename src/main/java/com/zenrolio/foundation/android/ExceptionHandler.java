/*
 * Keeps the Android main thread running through recognised crashes. A nested main-looper loop
 * catches each throwable and asks the registered classifiers for an error id. For a known id, it
 * logs the error, notifies a callback and loops again. A throwable that no classifier recognises
 * triggers the terminator, flushes crash diagnostics and is rethrown out of the nested loop.
 * Before logging, the root cause's stack trace may get a synthetic frame holding a normalized
 * message. Constructing an instance installs the uncaught-exception hook and schedules the loop,
 * so construction alone turns all of this on.
 */
package com.zenrolio.foundation.android;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.TransactionTooLargeException;
import android.view.WindowManager;

import diagnostics.CrashDiagnostics;
import exceptions.ThrowableUtils;
import lifecycle.Terminator;
import logging.ErrorLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ExceptionHandler {

    /**
     * Receives the id of each classified error after it has been reported; it is not called for
     * unclassified errors or for errors on other threads.
     */
    public interface ErrorCallback {
        void onError(String errorId);
    }

    /**
     * Built-in classifier that matches the root cause against a fixed set of known errors, by
     * exception type plus message text or top stack frame; the first matching rule's id is
     * returned, and null means unknown. Two different rules return the same id, RD-532.
     */
    private static final class KnownErrorClassifier implements ErrorClassifier {

        @Override
        public String classify(Throwable exception) {
            final Throwable cause = ThrowableUtils.getRootCause(exception);
            if (cause instanceof SecurityException &&
                    cause.getMessage() != null &&
                    cause.getMessage().contains("android.permission.WAKE_LOCK")) {
                return "RD-394";
            }

            if (cause instanceof IllegalStateException &&
                    cause.getMessage() != null &&
                    cause.getMessage().contains("IAB helper is not set up")) {
                return "RD-452";
            }

            // Matches on the top frame of the root cause rather than on the message, which is why
            // classification must run before filterStackTrace can push a frame on top.
            if (cause instanceof NullPointerException &&
                    cause.getStackTrace()[0].getClassName().contains("PhysicalDisplayAndroid") &&
                    cause.getStackTrace()[0].getMethodName().contains("updateFromDisplay")) {
                return "ACP-782";
            }

            if (cause instanceof NullPointerException &&
                    cause.getMessage() != null &&
                    cause.getMessage().contains("com.rfm.sdk.AdState$AdStateRO.isAdInterstitial()")) {
                return "RD-544";
            }

            if (cause instanceof WindowManager.BadTokenException &&
                    cause.getMessage() != null &&
                    cause.getMessage().contains("Unable to add window -- token android.os.BinderProxy")) {
                return "RD-532";
            }

            if (cause instanceof WindowManager.BadTokenException &&
                    cause.getMessage() != null &&
                    cause.getMessage().contains("Unable to add window -- token null is not valid; is your activity running?")) {
                return "PC-5599";
            }

            if (cause instanceof TransactionTooLargeException &&
                    cause.getMessage() != null &&
                    cause.getMessage().contains("data parcel size")) {
                return "RD-532";
            }

            // Unlike the other rules, this one tests the outer exception itself, not its root
            // cause.
            if (exception instanceof IllegalArgumentException &&
                    exception.getMessage() != null &&
                    exception.getMessage().contains("pointerIndex out of range")) {
                return "CU-418";
            }

            if (cause instanceof NullPointerException &&
                    cause.getStackTrace()[0].getClassName().contains("AnimatorSet") &&
                    cause.getStackTrace()[0].getMethodName().contains("start")) {
                return "CU-1459";
            }

            if (cause instanceof ClassNotFoundException &&
                    cause.getMessage() != null &&
                    cause.getMessage().contains("Didn't find class") &&
                    cause.getMessage().contains("GeoIpCheckRequestService")) {
                return "RD-973";
            }

            // Applies only on the two listed SDK levels, and the exception class is matched by
            // name as a string instead of with instanceof.
            if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU || Build.VERSION.SDK_INT == Build.VERSION_CODES.S_V2) &&
                    cause.getClass().getName().contains("CannotDeliverBroadcastException") &&
                    cause.getMessage() != null &&
                    cause.getMessage().contains("can't deliver broadcast")) {
                return "PC-5417";
            }

            return null;
        }
    }

    /**
     * Consulted in insertion order; the concurrent queue lets addClassifier run while the main
     * thread is iterating it.
     */
    private final Queue<ErrorClassifier> classifiers = new ConcurrentLinkedQueue<>();
    private ErrorLogger logger;
    private Terminator terminator;
    private ErrorCallback errorCallback;

    /**
     * Starts with no terminator or logger; these can be supplied later through the setters.
     */
    public ExceptionHandler() {
        this(null, null);
    }

    public ExceptionHandler(Terminator terminator, ErrorLogger logger) {
        this.terminator = terminator;
        this.logger = logger;
        // UncaughtHandler is constructed before this call runs, so it captures the previously
        // installed default handler and the constructing thread.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
        scheduleLooperRestart();
        // Added during construction, so the built-in classifier is always consulted before any
        // classifier added later.
        addClassifier(new KnownErrorClassifier());
    }

    public void addClassifier(ErrorClassifier classifier) {
        classifiers.add(classifier);
    }

    /**
     * Returns the first non-null id from the classifiers, or null when none match or none are
     * registered.
     */
    private String classify(Throwable exception) {
        for (ErrorClassifier classifier : classifiers) {
            String errorId = classifier.classify(exception);
            if (errorId != null) {
                return errorId;
            }
        }
        return null;
    }

    private static boolean isNullOrEmpty(CharSequence string) {
        return (string == null) || (string.length() == 0);
    }

    private static void prependMessageFrame(
            Throwable original,
            Throwable cause,
            ArrayList<StackTraceElement> stackTrace
    ) {
        // Falls back to the outer exception's message when the root cause has none.
        final String message = isNullOrEmpty(cause.getMessage()) ? original.getMessage() : cause.getMessage();

        final String thisFileName = ExceptionHandler.class.getName() + ".java";
        final String alteredMessage;
        if (message == null) {
            alteredMessage = "";
        } else {
            // Normalizes the message so that messages differing only in object hashes, numbers or
            // UidRecord contents compare equal, e.g. "View@1f3a at index 42" becomes "View at
            // index X".
            alteredMessage = message.
                    replaceAll("@[0-9a-fA-F]+", "").
                    replaceAll("\\d+", "X").
                    replaceAll("UidRecord ?\\{.+?\\}", "UidRecord{*removed*}");
        }
        // Uses "Message" as the class name, the normalized text as the method name and -1 as the
        // line number.
        final StackTraceElement messageFrame = new StackTraceElement(
                "Message",
                alteredMessage,
                thisFileName,
                -1
        );

        stackTrace.add(0, messageFrame);
        // Overwrites the cause's stack trace in place, so the caller's exception object is changed
        // rather than copied.
        cause.setStackTrace(stackTrace.toArray(new StackTraceElement[stackTrace.size()]));
    }

    /**
     * Returns the same exception it was given; any change is made to the stack trace of the root
     * cause, or of the exception itself when there is no root cause.
     */
    public static Throwable filterStackTrace(Throwable exception) {
        final Throwable cause = ThrowableUtils.getRootCause(exception);
        final Throwable causefilter = cause != null ? cause : exception;

        // If a frame of this class follows android.*/java.* frames, the exception came out of
        // the main loop run by this handler: a synthetic "Message" frame carrying the
        // normalized message is put on top of the stack trace so such errors group together.
        final ArrayList<StackTraceElement> fullStack = new ArrayList<>(
                Arrays.asList(causefilter.getStackTrace())
        );

        // Becomes true at the first framework or JDK frame; only a later frame whose class name
        // contains this class's simple name counts, so matching app frames above the framework are
        // ignored.
        boolean isEnteredAndroid = false;
        for (StackTraceElement entry : fullStack) {
            final String entryClass = entry.getClassName();
            if (
                    entryClass.startsWith("com.android.") ||
                            entryClass.startsWith("android.") ||
                            entryClass.startsWith("java.")) {
                isEnteredAndroid = true;
            } else if (isEnteredAndroid && entryClass.contains(ExceptionHandler.class.getSimpleName())) {
                prependMessageFrame(exception, causefilter, fullStack);
                // The break is required because prependMessageFrame inserted into fullStack, and
                // continuing the for-each over the modified list would fail.
                break;
            }
        }

        return exception;
    }

    protected void handleException(Throwable exception) {
        // Classifies first, because filtering can add a frame at index 0 of the root cause, which
        // would hide the top frame that the stack-frame rules inspect.
        final String errorId = classify(exception);
        final Throwable filteredException = filterStackTrace(exception);

        if (errorId != null) {
            reportError(errorId, filteredException);
            if (errorCallback != null) {
                errorCallback.onError(errorId);
            }
        } else {
            // An unknown error tears the app down instead of resuming the loop.
            if (terminator != null) {
                terminator.terminate();
            }

            CrashDiagnostics.flush();

            // Rethrowing from inside loopMainLooper's catch leaves the nested loop and unwinds to
            // the outer main looper; checked exceptions and Errors are wrapped in a
            // RuntimeException.
            if (filteredException instanceof RuntimeException) {
                throw (RuntimeException) filteredException;
            } else {
                throw new RuntimeException(filteredException);
            }
        }
    }

    protected void scheduleLooperRestart() {
        // Posts to the front of the main looper's queue, so the nested loop starts before other
        // queued messages whichever thread calls this.
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                loopMainLooper();
            }
        });
    }

    // Keeps the main looper running, passing every exception it throws to handleException.
    private void loopMainLooper() {
        // Each Looper.loop call runs the main message queue from inside a posted message; after a
        // handled throwable, the loop is simply entered again.
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable exception) {
                handleException(exception);
            }
        }
    }

    /**
     * Without a logger the report is dropped; otherwise the id is stored under "Task" before the
     * exception is logged.
     */
    private void reportError(String errorId, Throwable exception) {
        if (logger != null) {
            logger.putValue("Task", errorId);
            logger.logException(exception);
        }
    }

    public void setLogger(ErrorLogger newLogger) {
        logger = newLogger;
    }

    public void setTerminator(Terminator newTerminator) {
        terminator = newTerminator;
    }

    public void setErrorCallback(ErrorCallback newErrorCallback) {
        errorCallback = newErrorCallback;
    }

    /**
     * Splits uncaught exceptions by thread: those on other threads are only reported, while those
     * on the constructing thread go to the previous handler.
     */
    private class UncaughtHandler implements Thread.UncaughtExceptionHandler {

        private final Thread mainThread;
        private final Thread.UncaughtExceptionHandler defaultHandler;

        UncaughtHandler() {
            mainThread = Thread.currentThread();
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread thread, Throwable exception) {
            // Exceptions from other threads are logged under the id "UncaughtException" and are
            // not forwarded to the previous handler.
            if (thread != mainThread) {
                reportError("UncaughtException", exception);
            } else if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, exception);
            }
        }
    }
}
