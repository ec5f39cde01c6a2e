/*
 * Checks that each of the example screen's three buttons starts the expected library screen while
 * the exception handler is installed. onMain runs work on the main looper's thread, waits up to
 * ten seconds, and turns anything thrown there into an AssertionError on the test thread.
 * clickAndOpened clicks one button and returns the class name of the next start that the shadow
 * recorded.
 */
package com.zenrolio.foundation.android.example;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zenrolio.foundation.android.userconsent.ConsentActivity;
import com.zenrolio.foundation.android.userinteraction.dialog.BottomSheetDialog;
import com.zenrolio.foundation.android.userinteraction.rating.RatingScreen;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The example installs the ExceptionHandler, whose loop takes over the main looper as on a device:
 * the main looper must run on its own thread (INSTRUMENTATION_TEST), and the test works on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ExampleTest {

    private static <T> T onMain(java.util.concurrent.Callable<T> work) throws Exception {
        // One reference carries either the result or the failure: a Throwable in it is treated as
        // a failure, even if work returned it.
        AtomicReference<Object> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                result.set(work.call());
            } catch (Throwable t) {
                result.set(t);
            }
            done.countDown();
        });
        // The timeout makes a stuck main looper fail the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        if (result.get() instanceof Throwable) throw new AssertionError(result.get());
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    private static String clickAndOpened(Activity activity, int button) throws Exception {
        return onMain(() -> {
            activity.findViewById(button).performClick();
            // The next recorded start is taken, so each click is checked against its own start.
            return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
        });
    }

    @Test
    public void opensTheThreeScreensWithTheHandlerInstalled() throws Exception {
        // The activity is built on the main thread, because its onCreate installs the handler;
        // idle then runs what setup posted before the clicks begin.
        Activity activity = onMain(() -> Robolectric.buildActivity(ExampleActivity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConsentActivity.class.getName(), clickAndOpened(activity, android.R.id.button1));
        assertEquals(RatingScreen.class.getName(), clickAndOpened(activity, android.R.id.button2));
        assertEquals(BottomSheetDialog.class.getName(), clickAndOpened(activity, android.R.id.button3));
    }
}
