/*
 * Checks how ExceptionHandler classifies errors, reports them and filters their stacks, by calling
 * its methods directly on the test thread. Each test builds a fresh handler whose terminator and
 * error callback both append to calls, so calls shows whether an error was handled with an id or
 * ended the app. fromLoop gives an error the stack it would have if thrown from a message inside
 * the handler's loop, and idOf turns a call to handleException into the id it reported, or null
 * when it rethrew. Reports and diagnostics are read from ShadowLog under their tags.
 */
package com.zenrolio.foundation.android;

import static org.junit.Assert.*;

import android.os.TransactionTooLargeException;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import logging.ErrorLogger;

/**
 * The handler's loop is posted to the main looper, which these tests never run: under Robolectric
 * a nested Looper.loop() keeps every error to itself and blocks the test thread when idle. So each
 * test hands the error to handleException, as the loop does with what Looper.loop() throws.
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlerTest {

    /**
     * The platform's text for a window added with a null token; the classifier tells it apart from
     * other BadTokenException texts, since a BinderProxy token in classifierRules gets a different
     * id.
     */
    private static final String TOKEN_NULL = "Unable to add window -- token null is not valid; is your activity running?";

    /**
     * Terminations and reported ids in call order; idOf clears it before each case.
     */
    private final List<String> calls = new ArrayList<>();
    private Thread.UncaughtExceptionHandler previousHandler;
    private ExceptionHandler handler;

    @Before
    public void install() {
        // The default uncaught handler is saved here and restored after each test, so whatever the
        // handler's setup put in its place does not carry into the next test.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        handler = new ExceptionHandler(() -> calls.add("terminate"), new ErrorLogger());
        handler.setErrorCallback(id -> calls.add(id));
    }

    @After
    public void uninstall() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    /** The stack of an error that a message of the main looper threw inside the handler's loop. */
    private static <T extends Throwable> T fromLoop(T error) {
        error.setStackTrace(new StackTraceElement[]{
                new StackTraceElement("com.garviNia.CalculatorInterface", "onClick", null, 1),
                new StackTraceElement("android.os.Handler", "dispatchMessage", null, 1),
                new StackTraceElement("android.os.Looper", "loop", null, 1),
                new StackTraceElement(ExceptionHandler.class.getName(), "loopMainLooper", null, 1)});
        return error;
    }

    @Test
    public void knownErrorOnMainLooperIsReportedWithItsIdAndTheLoopGoesOn() {
        handler.handleException(fromLoop(new WindowManager.BadTokenException(TOKEN_NULL)));

        assertEquals(List.of("PC-5599"), calls);
        ShadowLog.LogItem report = ShadowLog.getLogsForTag("ErrorLogger").get(0);
        assertEquals("{Task=PC-5599}", report.msg);
        assertEquals("Message", report.throwable.getStackTrace()[0].getClassName());
    }

    @Test
    public void unknownErrorTerminatesFlushesDiagnosticsAndIsRethrown() {
        IllegalStateException unknown = new IllegalStateException("unknown");
        assertSame(unknown, assertThrows(RuntimeException.class, () -> handler.handleException(unknown)));
        assertEquals(List.of("terminate"), calls);
        assertEquals(1, ShadowLog.getLogsForTag("CrashDiagnostics").size());
        assertTrue(ShadowLog.getLogsForTag("ErrorLogger").isEmpty());

        Exception checked = new Exception("checked");
        assertSame(checked, assertThrows(RuntimeException.class, () -> handler.handleException(checked)).getCause());
    }

    @Test
    public void messageFrameGoesOnTopOfTheRootCauseOfAnErrorOutOfTheLoop() {
        Throwable cause = fromLoop(new IllegalStateException("Foo@1a2b count 42 UidRecord{7f3 u0a12}"));
        RuntimeException error = new RuntimeException("outer", cause);

        assertSame(error, ExceptionHandler.filterStackTrace(error));
        StackTraceElement top = cause.getStackTrace()[0];
        assertEquals("Message", top.getClassName());
        assertEquals("Foo count X UidRecord{*removed*}", top.getMethodName());
        assertEquals(5, cause.getStackTrace().length);

        // an empty message of the cause takes the outer one
        Throwable silent = fromLoop(new IllegalStateException());
        ExceptionHandler.filterStackTrace(new RuntimeException("outer 7", silent));
        assertEquals("outer X", silent.getStackTrace()[0].getMethodName());
    }

    @Test
    public void errorNotOutOfTheLoopKeepsItsStack() {
        IllegalStateException error = new IllegalStateException("elsewhere");
        error.setStackTrace(new StackTraceElement[]{
                new StackTraceElement(ExceptionHandler.class.getName(), "handleException", null, 1),
                new StackTraceElement("android.os.Handler", "dispatchMessage", null, 1)});
        ExceptionHandler.filterStackTrace(error);
        assertEquals(2, error.getStackTrace().length);
    }

    /**
     * Returns the first id the callback got, or null when handleException rethrew, which is how an
     * unknown error ends.
     */
    private String idOf(Throwable error) {
        calls.clear();
        try {
            handler.handleException(error);
        } catch (RuntimeException rethrown) {
            return null;
        }
        return calls.get(0);
    }

    private static NullPointerException nullPointerAt(String className, String methodName) {
        NullPointerException error = new NullPointerException();
        error.setStackTrace(new StackTraceElement[]{new StackTraceElement(className, methodName, null, 1)});
        return error;
    }

    /** Named like the framework's exception that the classifier knows only on SDK 32 and 33. */
    private static class CannotDeliverBroadcastException extends IllegalStateException {
        CannotDeliverBroadcastException() {
            super("can't deliver broadcast");
        }
    }

    @Test
    public void classifierRules() {
        assertEquals("RD-394", idOf(new RuntimeException(new SecurityException("requires android.permission.WAKE_LOCK"))));
        assertEquals("RD-452", idOf(new IllegalStateException("IAB helper is not set up.")));
        assertEquals("ACP-782", idOf(nullPointerAt("org.chromium.ui.display.PhysicalDisplayAndroid", "updateFromDisplay")));
        assertEquals("RD-544", idOf(new NullPointerException("on com.rfm.sdk.AdState$AdStateRO.isAdInterstitial()")));
        assertEquals("RD-532", idOf(new WindowManager.BadTokenException("Unable to add window -- token android.os.BinderProxy@1f is not valid")));
        assertEquals("RD-532", idOf(new TransactionTooLargeException("data parcel size 1048576 bytes")));
        assertEquals("CU-418", idOf(new IllegalArgumentException("pointerIndex out of range")));
        assertEquals("CU-1459", idOf(nullPointerAt("android.animation.AnimatorSet", "start")));
        assertEquals("RD-973", idOf(new ClassNotFoundException("Didn't find class \"GeoIpCheckRequestService\"")));
        // the root cause is asked, but for pointerIndex the outer error; the broadcast only on SDK 32 and 33
        assertEquals("PC-5599", idOf(new RuntimeException(new WindowManager.BadTokenException(TOKEN_NULL))));
        assertNull(idOf(new RuntimeException(new IllegalArgumentException("pointerIndex out of range"))));
        assertNull(idOf(new CannotDeliverBroadcastException()));
        assertNull(idOf(new NullPointerException("elsewhere")));
    }

    @Test
    public void addedClassifierIsAskedAfterTheKnownErrors() {
        handler.addClassifier(error -> "APP-1");
        assertEquals("APP-1", idOf(new IllegalStateException("unknown")));
        assertEquals("PC-5599", idOf(new WindowManager.BadTokenException(TOKEN_NULL)));
    }
}
