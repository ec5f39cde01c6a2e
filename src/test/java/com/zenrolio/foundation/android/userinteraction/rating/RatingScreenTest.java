/*
 * Robolectric tests of the rating screens. RatingContract builds an intent whose component names
 * the screen class to use, and the test loads that class by name and builds it. After each action
 * the main looper runs for a second so slides and animations finish. The tests check star tints,
 * face image and text, and the button. They also check counters kept per RatingAction in the
 * "rating_history" preferences, intents started, lines logged, and the boolean the contract reads
 * from the result code. Four stars go to the store page and three lead to a feedback email sent
 * from FeedbackActivity.
 */
package com.zenrolio.foundation.android.userinteraction.rating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zenrolio.foundation.android.example.ExampleApplication;
import com.zenrolio.foundation.android.userinteraction.R;
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import store.StoreType;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class RatingScreenTest {

    /**
     * The order matters: index i is star i + 1, as assertStars assumes.
     */
    private static final int[] STARS = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity the view helpers read from. open sets it, and the feedback test replaces it
     * with the feedback screen.
     */
    private Activity screen;

    private static RatingConfig config(boolean classic, boolean fiveStars) {
        // "rating_history" is the preferences name count reads, and "example" is the topic that
        // later shows in feedback. In these tests four stars count as at the minimum and three as
        // below it.
        return new RatingConfig(R.style.Theme_Sheet, "rating_history", StoreType.GOOGLE_PLAY, 4, List.of("example"),
                null, classic, false, true, fiveStars, false, false, false);
    }

    /** Opens the screen the contract names, and lets it slide in. */
    @SuppressWarnings("unchecked")
    private void open(RatingConfig config) throws Exception {
        Intent intent = new RatingScreen.RatingContract().createIntent(app, config);
        // The contract chooses the class: with classic off it is EmpowerRatingScreen, as one test
        // checks.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(type, intent).setup().get();
        // A second on the main looper lets the slide-in finish before any check.
        idle(1000);
    }

    private static void idle(long millis) {
        // idleFor moves the looper's clock forward and runs everything due in that time,
        // animations included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private <T extends View> T view(int id) {
        return screen.findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
        idle(1000);
    }

    private ColorFilter tint(int color) {
        // PorterDuffColorFilter compares by color and mode, so assertEquals can match it against
        // the filter a star carries.
        return new PorterDuffColorFilter(app.getColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    private void assertStars(int tinted, int color) {
        for (int i = 0; i < STARS.length; i++)
            assertEquals("star " + (i + 1), i < tinted ? tint(color) : null, ((ImageView) view(STARS[i])).getColorFilter());
    }

    private int count(RatingAction action) {
        // A counter never written reads as 0.
        return app.getSharedPreferences("rating_history", 0).getInt(action.name(), 0);
    }

    private boolean result() {
        assertTrue(screen.isFinishing());
        // Only the result code is parsed, with a null intent, so the answer depends on the code
        // alone.
        return new RatingScreen.RatingContract().parseResult(shadowOf(screen).getResultCode(), null);
    }

    private static String logged(String tag) {
        StringBuilder s = new StringBuilder();
        // All messages for the tag are joined with newlines, so tests can search them with
        // contains.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) s.append(item.msg).append('\n');
        return s.toString();
    }

    /** The root of the layout, which slides. */
    private View sheet() {
        // The parent of the background is the view that slides.
        return (View) view(R.id.background).getParent();
    }

    private void touch(View root, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point across the middle of the root count as a tap at
        // height y.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, root.getWidth() / 2f, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, root.getWidth() / 2f, y, 0));
        idle(1000);
    }

    @Test
    public void tappingAStarTintsTheStarsAndShowsItsFaceTextAndButton() throws Exception {
        open(config(true, false));
        assertEquals(View.VISIBLE, view(R.id.stars).getVisibility());
        tap(R.id.star3);
        assertStars(3, R.color.rating_high);
        // The face shown for three stars comes from rating_face_3.
        assertEquals(R.drawable.rating_face_3, shadowOf(((ImageView) view(R.id.face_image)).getDrawable()).getCreatedFromResId());
        TextView text = view(R.id.face_text);
        assertEquals("Okay", text.getText().toString());
        // Three stars are tinted high, but the face text uses the neutral color.
        assertEquals(app.getColor(R.color.rating_neutral), text.getCurrentTextColor());
        assertEquals(View.VISIBLE, view(R.id.button).getVisibility());
        // After a star is picked, the title is hidden but keeps its space, and the button appears.
        assertEquals(View.INVISIBLE, view(R.id.title).getVisibility());
        // The one-element array lets the anonymous listener set the flag.
        boolean[] played = {false};
        ((LottieAnimationView) view(R.id.fireworks)).addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                played[0] = true;
            }
        });
        tap(R.id.star5);
        // Five stars play the fireworks, and they finish within the second tap waits.
        assertTrue(played[0]);
    }

    @Test
    public void aRatingAtTheMinimumOpensTheStorePageAndReadsTrue() throws Exception {
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Page";
        // Registering a resolver for the market intent gives this test a store page to open.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(page, store);
        open(config(true, false));
        tap(R.id.star4);
        tap(R.id.button);
        assertEquals(1, count(RatingAction.RATE_APP));
        // The started intent carries the market URI built from the package name.
        assertEquals(page.getData(), shadowOf(screen).getNextStartedActivity().getData());
        assertTrue(logged("EventLogger").contains("rating=4"));
        assertTrue(logged("Events").contains("AppRatedEvent"));
        assertTrue(result());
    }

    @Test
    public void aRatingBelowTheMinimumSendsFeedbackByEmail() throws Exception {
        open(config(true, false));
        tap(R.id.star3);
        tap(R.id.button);
        assertEquals(1, count(RatingAction.FEEDBACK));
        // Feedback is read as false, and the screen finishes before the feedback activity is
        // built.
        assertFalse(result());
        Intent feedback = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        screen = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        // The topics line joins the configured topic and the rating: "example, 3".
        assertEquals("example, 3", ((TextView) view(R.id.feedback_topics)).getText().toString());
        ((EditText) view(R.id.feedback_message)).setText("Too slow");
        view(R.id.feedback_send).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        // The mail body is the topics, a blank line, then the typed message.
        assertEquals("example, 3\n\nToo slow", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fiveStarsPreselectedShowTheMessageInsteadOfTheFaceText() throws Exception {
        open(config(true, true));
        // With five stars preselected, all five are tinted high at once.
        assertStars(5, R.color.rating_high);
        assertEquals(View.GONE, view(R.id.face_text).getVisibility());
        TextView message = view(R.id.message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Thank you!\nWould you rate us in the store?", message.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.button).getVisibility());
        // The stars take no clicks here, so the preselected rating cannot be changed.
        assertFalse(view(R.id.star1).hasOnClickListeners());
    }

    @Test
    public void backOrATapOutsideSlidesTheSheetAwayAndReadsFalse() throws Exception {
        open(config(true, false));
        screen.onBackPressed();
        idle(1000);
        // After back, the sheet has moved down by the background's full height, out of view.
        assertEquals(view(R.id.background).getHeight(), sheet().getTranslationY(), 0f);
        assertFalse(result());
        // With classic off, the other screen closes on an outside tap as well.
        open(config(false, false));
        tap(R.id.touch_outside);
        assertFalse(result());
    }

    @Test
    public void theOtherScreenDoesTheSameJobs() throws Exception {
        open(config(false, false));
        assertEquals(EmpowerRatingScreen.class, screen.getClass());
        tap(R.id.star4);
        assertEquals("Good", ((TextView) view(R.id.face_text)).getText().toString());
        tap(R.id.button);
        // no store here: the rating is still recorded and read as given
        assertEquals(1, count(RatingAction.RATE_APP));
        // Without a resolver for the store intent, nothing is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(logged("Events").contains("AppRatedEvent"));
        assertTrue(result());
    }

    @Test
    public void lowStarsAreTintedLowAndTheSameStarAgainChangesNothing() throws Exception {
        open(config(true, false));
        tap(R.id.star3);
        // Lowering the rating to two retints the stars and the face text with the low color.
        tap(R.id.star2);
        assertStars(2, R.color.rating_low);
        assertEquals(app.getColor(R.color.rating_low), ((TextView) view(R.id.face_text)).getCurrentTextColor());
        // Hiding the button by hand shows whether tapping the same star again does anything.
        view(R.id.button).setVisibility(View.INVISIBLE);
        tap(R.id.star2);
        // The button stays hidden, so the repeated tap changed nothing.
        assertEquals(View.INVISIBLE, view(R.id.button).getVisibility());
    }

    @Test
    public void aTapOnTheSheetKeepsItOpenAndOneAboveItClosesIt() throws Exception {
        open(config(true, false));
        // Two pixels below the background's top is on the sheet, so the screen stays open.
        touch(sheet(), view(R.id.background).getTop() + 2);
        assertFalse(screen.isFinishing());
        // Two pixels from the root's top is above the sheet, so the screen closes and reads false.
        touch(sheet(), 2);
        assertFalse(result());
    }
}
