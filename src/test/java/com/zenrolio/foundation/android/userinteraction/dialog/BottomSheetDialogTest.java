/*
 * Robolectric tests of the BottomSheetDialog activity. The activity reads a
 * BottomSheetDialogConfig from an intent extra that is parcelled first, as the system would pass
 * it on. The tests open sheets with a full and a bare config and close them each way. They check
 * visible parts, the finishing result, the messages logged under tag "Events", the confetti,
 * vibration length and click sounds. A shadow counts the click sounds because Robolectric does not
 * record them. The last tests cover ContentViewFinder and ConfigExtractor directly.
 */
package com.zenrolio.foundation.android.userinteraction.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;
import com.zenrolio.foundation.android.example.ExampleApplication;
import com.zenrolio.foundation.android.userinteraction.R;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import nl.dionsegijn.konfetti.KonfettiView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class, shadows = BottomSheetDialogTest.ClickSounds.class)
public class BottomSheetDialogTest {

    /**
     * These keys must equal the ones the sheet reads and writes. EXTRA also appears in the
     * extractor's error message checked below.
     */
    private static final String EXTRA = "com.zenrolio.foundation.android.userinteraction.EXTRA_CONFIG";
    private static final String RESULT = "com.zenrolio.foundation.android.userinteraction.BOTTOM_SHEET_RESULT";
    /**
     * These are the messages logged under the "Events" tag when a sheet is shown and when it is
     * dismissed.
     */
    private static final String SHOWN = "BottomSheetShownEvent", DISMISSED = "BottomSheetDismissedEvent";

    /** Every part; an outside tap closes; confetti and vibration on. */
    private static final BottomSheetDialogConfig FULL = new BottomSheetDialogConfig("Welcome", "Hello",
            new BottomSheetDialogConfig.Image(R.drawable.rating_face_5), new BottomSheetDialogConfig.Button(android.R.string.ok),
            new BottomSheetDialogConfig.Button(android.R.string.cancel), R.style.Theme_Sheet, false, true, true, true, false);
    /** The title alone; of the flags only sound on. */
    private static final BottomSheetDialogConfig BARE = new BottomSheetDialogConfig("Bare", null, null, null, null,
            R.style.Theme_Sheet, false, false, false, false, true);

    /** Counts click sounds, which Robolectric does not record. */
    @Implements(AudioManager.class)
    public static class ClickSounds {
        /**
         * The count is static, shared by every AudioManager in a test, and kept between tests
         * unless reset, as the sound test does first.
         */
        static int played;

        @Implementation
        protected void playSoundEffect(int effect) { played++; }
    }

    private static ActivityController<BottomSheetDialog> build(BottomSheetDialogConfig config) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BottomSheetDialog.class).putExtra(EXTRA, config);
        Parcel parcel = Parcel.obtain(); // as the system passes it on
        // Writing the intent out and reading it back gives the sheet a newly created config. Any
        // field the config does not parcel would be lost here, as it would be between processes.
        intent.writeToParcel(parcel, 0);
        // The read must start from position 0, where the write began.
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The controller is returned before any lifecycle step, so a test can add listeners or
        // stop part way.
        return Robolectric.buildActivity(BottomSheetDialog.class, intent);
    }

    private static BottomSheetDialog open(BottomSheetDialogConfig config) {
        return build(config).setup().get();
    }

    private static List<String> events() {
        // ShadowLog keeps messages until cleared, in logging order. This is why the close test
        // clears before each sheet.
        return ShadowLog.getLogsForTag("Events").stream().map(i -> i.msg).collect(Collectors.toList());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static long vibrated() {
        // The shadow reports the length in milliseconds of the vibration asked for; the sound test
        // expects 0 for the bare sheet.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).getMilliseconds();
    }

    private static void pressNavigation(BottomSheetDialog sheet) {
        ((Toolbar) sheet.findViewById(R.id.toolbar)).getNavigationView().performClick();
    }

    @Test
    public void showsTheConfigsPartsAndHidesTheMissingOnes() {
        BottomSheetDialog sheet = open(FULL);
        // "OK" and "Cancel" are the platform's ok and cancel strings that FULL's buttons name.
        assertEquals(List.of("Welcome", "Hello", "OK", "Cancel"), List.of(text(sheet, R.id.title), text(sheet, R.id.message),
                text(sheet, R.id.primary_button), text(sheet, R.id.secondary_button)));
        int[] parts = {R.id.image, R.id.message, R.id.primary_button, R.id.secondary_button};
        for (int part : parts) assertEquals(View.VISIBLE, sheet.findViewById(part).getVisibility());
        sheet = open(BARE);
        assertEquals("Bare", text(sheet, R.id.title));
        // BARE passes null for the image, message and both buttons, and each is GONE rather than
        // left empty.
        for (int part : parts) assertEquals(View.GONE, sheet.findViewById(part).getVisibility());
    }

    @Test
    public void eachCloseFinishesWithItsChoiceAndSendsItsEventsOnce() {
        List<Consumer<BottomSheetDialog>> closes = List.of(
                s -> s.findViewById(R.id.primary_button).performClick(),
                s -> s.findViewById(R.id.secondary_button).performClick(),
                BottomSheetDialog::onBackPressed,
                BottomSheetDialogTest::pressNavigation,
                s -> s.findViewById(R.id.touch_outside).performClick());
        // These results pair with the closes by index. For example, i = 2 is back and expects
        // "NONE" with only shown and dismissed events.
        String[] results = {"PRIMARY", "SECONDARY", "NONE", "NONE", "NONE"};
        for (int i = 0; i < results.length; i++) {
            ShadowLog.clear();
            BottomSheetDialog sheet = open(FULL);
            closes.get(i).accept(sheet);
            // Running the main looper lets posted work, the finish and the dismissed event, happen
            // before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(sheet.isFinishing());
            // The result intent carries the choice as a serializable, whose toString gives the
            // names listed above.
            assertEquals(results[i], shadowOf(sheet).getResultIntent().getSerializableExtra(RESULT).toString());
            // Only the two buttons, i < 2, log a click event with their result between the shown
            // and dismissed events.
            assertEquals(i < 2 ? List.of(SHOWN, "BottomSheetButtonClickEvent(result=" + results[i] + ")", DISMISSED)
                    : List.of(SHOWN, DISMISSED), events());
        }
    }

    @Test
    public void confettiRunsWhileInPlaceAndClicksVibrateAndSoundAsConfigured() {
        ClickSounds.played = 0;
        // BARE has sound on and vibration off, so one press gives one sound and no vibration.
        pressNavigation(open(BARE));
        assertEquals(0, vibrated());
        assertEquals(1, ClickSounds.played);
        BottomSheetDialog sheet = open(FULL);
        KonfettiView konfetti = sheet.findViewById(R.id.konfetti_view);
        // With confetti on, it is already running once the sheet is set up.
        assertTrue(konfetti.isActive());
        sheet.findViewById(R.id.primary_button).performClick();
        // The click stops the confetti.
        assertFalse(konfetti.isActive());
        assertEquals(20, vibrated());
        // The count is unchanged, so FULL's click played no sound.
        assertEquals(1, ClickSounds.played);
    }

    @Test
    public void aMissingConfigFailsWithTheExtractorsMessage() {
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> Robolectric.buildActivity(BottomSheetDialog.class).setup());
        assertEquals("Intent does not contain a value with the key: " + EXTRA + ".", e.getMessage());
    }

    // The rules the jobs rest on.

    @Test
    public void flagsOffKeepTheSheetOnAnOutsideTapAndTheConfettiStill() {
        BottomSheetDialog sheet = open(BARE);
        // BARE does not allow outside taps to close, so the sheet stays open even after the looper
        // runs.
        sheet.findViewById(R.id.touch_outside).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isFinishing());
        assertFalse(((KonfettiView) sheet.findViewById(R.id.konfetti_view)).isActive());
    }

    @Test
    public void aRecreatedSheetSendsNoSecondShownEvent() {
        // recreate destroys the sheet and builds a new one. Only the first creation logs a shown
        // event.
        build(FULL).setup().recreate();
        assertEquals(List.of(SHOWN), events());
    }

    @Test
    public void slidesInOnceFromOneSheetHeightBelowThenStartsTheConfetti() {
        // Only create runs here, so the layout listener below is in place before the first layout
        // pass.
        ActivityController<BottomSheetDialog> controller = build(FULL).create();
        View container = controller.get().findViewById(R.id.container), root = (View) container.getParent();
        KonfettiView konfetti = controller.get().findViewById(R.id.konfetti_view);
        List<Object> first = new ArrayList<>();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // The guard keeps only the first layout's values, the translation and whether confetti
            // ran.
            if (first.isEmpty()) first.addAll(List.of(root.getTranslationY(), konfetti.isActive()));
        });
        controller.start().resume().visible();
        assertTrue(container.getHeight() > 0);
        // At the first layout the root sits one container height below its place, and confetti has
        // not started yet.
        assertEquals(List.of((float) container.getHeight(), false), first);
        // By the end of visible the slide has ended at 0 and the confetti is running.
        assertEquals(0f, root.getTranslationY(), 0f);
        assertTrue(konfetti.isActive());
        root.getViewTreeObserver().dispatchOnGlobalLayout(); // a later layout leaves the sheet in place
        assertEquals(0f, root.getTranslationY(), 0f);
    }

    @Test
    public void contentViewFinderTakesTheRootFromItsOwnerOtherIdsFromTheGivenActivity() {
        BottomSheetDialog owner = open(FULL), other = open(FULL);
        // With id -1 the finder returns the owner's root, the container's parent, even when
        // invoked with another activity.
        assertSame(owner.findViewById(R.id.container).getParent(), new ContentViewFinder(-1, owner).invoke(other));
        // Any other id is looked up in the activity passed to invoke.
        assertSame(other.findViewById(R.id.title), new ContentViewFinder(R.id.title, owner).invoke(other));
    }

    @Test
    public void configExtractorFailsOnAnExtraOfAnotherType() {
        // A String and an Intent under the key are both the wrong type for the config.
        for (Intent intent : List.of(new Intent().putExtra(EXTRA, "text"), new Intent().putExtra(EXTRA, new Intent()))) {
            // Only get is called, with no lifecycle steps, because the extractor only needs the
            // activity's intent.
            Activity activity = Robolectric.buildActivity(Activity.class, intent).get();
            assertThrows(RuntimeException.class, () -> new ConfigExtractor(activity, EXTRA).invoke());
        }
    }
}
