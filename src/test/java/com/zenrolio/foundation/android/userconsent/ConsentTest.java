/*
 * Robolectric tests of the consent screen. Each test asks the Consent singleton to show the screen
 * from a caller activity, takes the intent that call started and builds a ConsentActivity from it.
 * It then clicks buttons, links and partner rows. The checks cover texts, the intents started, the
 * ConsentStatus that a fresh ConsentStore reads back, and results sent to callbacks registered
 * against an owner's lifecycle. A choice made earlier in a test stays stored, so reopening within
 * the same test shows that status.
 */
package com.zenrolio.foundation.android.userconsent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrolio.foundation.android.FoundationApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationApplication.class)
public class ConsentTest {

    /**
     * The policy URL and address here are the values the privacy text and the intents of its links
     * are checked against.
     */
    private static final AppInfo APP = new AppInfo("https://example.com/privacy", "privacy@example.com");

    /**
     * A new caller is built for each test. Its shadow records the intents it starts, which open
     * reads back.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    private ConsentActivity open(Activity from) {
        Consent.getInstance().show(from, APP, false);
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // open uses exactly the one intent its show call started.
        return start(shadowOf(from).getNextStartedActivity());
    }

    private static ConsentActivity start(Intent intent) {
        // setup runs create, start, resume and visible, so the layout is in place before any
        // findViewById.
        return Robolectric.buildActivity(ConsentActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean mainShown(Activity a) {
        // isShown is true only when the view and every ancestor are visible. The result is true
        // only on the main view, with the partner list hidden.
        return a.findViewById(R.id.consent_main_container).isShown() && !a.findViewById(R.id.consent_partners_container).isShown();
    }

    /** Clicks the link-th link of the text and returns what it asked another app to open. */
    private static Intent clickLink(Activity a, int id, int link) {
        TextView view = a.findViewById(id);
        Spanned text = (Spanned) view.getText();
        // Sorting by span start makes link numbers follow the text's order rather than the order
        // the spans were attached. In the privacy text, 0 is the policy link and 1 is the mail
        // link.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        spans[link].onClick(view);
        // This is the intent the span's onClick started, or null if it started none.
        return shadowOf(a).getNextStartedActivity();
    }

    // Jobs

    @Test
    public void opensWithTitlePartnersAndPrivacyLinks() {
        ConsentActivity consent = open(caller);
        assertEquals("Your data, your choice", text(consent, R.id.consent_title));
        // The count 15 is the 13 ad partners plus the 2 analytics partners listed in the next
        // test.
        assertTrue(text(consent, R.id.consent_partners_text).matches(".+ and its 15 partners use data.*"));
        assertTrue(text(consent, R.id.consent_privacy_text).contains("privacy@example.com"));
        Intent policy = clickLink(consent, R.id.consent_privacy_text, 0);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://example.com/privacy", policy.getDataString());
        Intent mail = clickLink(consent, R.id.consent_privacy_text, 1);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:privacy@example.com", mail.getDataString());
    }

    @Test
    public void partnersLinkListsEachPartnerWithItsUrlAndBothBacksReturn() {
        ConsentActivity consent = open(caller);
        // The first link of the partners text swaps to the partner list inside the same activity.
        // It starts nothing.
        clickLink(consent, R.id.consent_partners_text, 0);
        assertEquals("Our partners", text(consent, R.id.consent_title));
        assertFalse(mainShown(consent));
        // The expected order is all ad providers, then all analytics providers, matching the two
        // containers below.
        List<ConsentProvider> all = new ArrayList<>(Consent.getInstance().getAdProviders());
        all.addAll(Consent.getInstance().getAnalyticsProviders());
        ViewGroup ads = consent.findViewById(R.id.consent_ad_providers_container);
        ViewGroup analytics = consent.findViewById(R.id.consent_analytics_providers_container);
        assertEquals(13, ads.getChildCount());
        assertEquals(2, analytics.getChildCount());
        for (int i = 0; i < 15; i++) {
            // Rows 0 to 12 come from the ad container and the rest from the analytics one. For
            // example, i = 14 reads analytics row 1 and compares it with all.get(14).
            View row = i < 13 ? ads.getChildAt(i) : analytics.getChildAt(i - 13);
            assertEquals(" - " + all.get(i).getName(), ((TextView) row).getText().toString());
            row.performClick();
            // Clicking a row starts an intent whose data is that provider's URL.
            assertEquals(all.get(i).getUrl(), shadowOf(consent).getNextStartedActivity().getDataString());
        }
        consent.findViewById(R.id.consent_back_button).performClick();
        assertTrue(mainShown(consent));
        assertEquals("Your data, your choice", text(consent, R.id.consent_title));
        clickLink(consent, R.id.consent_partners_text, 0);
        // System back on the partner list also returns to the main view instead of finishing.
        consent.onBackPressed();
        assertTrue(mainShown(consent));
        assertFalse(consent.isFinishing());
    }

    @Test
    public void acceptStoresGrantedAndDenyDeniedShownWhenOpenedAgain() {
        // This holds only while nothing has been stored in this test run yet.
        assertFalse(Consent.getInstance().hasExplicitConsent());
        ConsentActivity consent = open(caller);
        // The status line is hidden while no explicit choice has been made.
        assertFalse(consent.findViewById(R.id.consent_status_container).isShown());
        consent.findViewById(R.id.consent_accept_button).performClick();
        assertTrue(consent.isFinishing());
        // A new ConsentStore reads the granted status back, so the choice is kept outside the
        // activity.
        assertEquals(ConsentStatus.GRANTED, new ConsentStore().getStatus());
        assertTrue(Consent.getInstance().hasExplicitConsent());
        // On reopening after a choice, the screen shows that choice.
        consent = open(caller);
        assertEquals("You have accepted.", text(consent, R.id.consent_status_text));
        consent.findViewById(R.id.consent_deny_button).performClick();
        assertTrue(consent.isFinishing());
        assertEquals(ConsentStatus.DENIED, new ConsentStore().getStatus());
        assertTrue(Consent.getInstance().hasExplicitConsent());
        assertEquals("You have declined.", text(open(caller), R.id.consent_status_text));
    }

    @Test
    public void backOnMainViewClosesOnlyWhenCloseable() {
        ConsentActivity closeable = open(caller);
        closeable.onBackPressed();
        assertTrue(closeable.isFinishing());
        // Starting the activity directly with these flags gives a screen that ignores back on the
        // main view.
        ConsentActivity.start(caller, APP, ConsentStatus.IMPLICIT, false, false, R.style.Theme_Consent);
        ConsentActivity fixed = start(shadowOf(caller).getNextStartedActivity());
        fixed.onBackPressed();
        assertFalse(fixed.isFinishing());
    }

    @Test
    public void callbackGetsResultWhenBackInFrontAndIsDroppedWhenDestroyedFirst() {
        List<Boolean> results = new ArrayList<>();
        ActivityController<AppCompatActivity> owner = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Consent.getInstance().register(owner.get().getLifecycle(), results::add);
        // The owner is paused before the screen opens, so it is not in front when the choice is
        // made.
        ConsentActivity consent = open(owner.pause().get());
        consent.findViewById(R.id.consent_deny_button).performClick();
        // No result is delivered while the owner is paused.
        assertEquals(List.of(), results);
        owner.resume();
        // Deny reaches the callback as false once the owner resumes.
        assertEquals(List.of(false), results);

        ActivityController<AppCompatActivity> gone = Robolectric.buildActivity(AppCompatActivity.class).setup();
        List<Boolean> late = new ArrayList<>();
        Consent.getInstance().register(gone.get().getLifecycle(), late::add);
        consent = open(gone.pause().get());
        // This owner is destroyed before the choice is made.
        gone.stop().destroy();
        consent.findViewById(R.id.consent_accept_button).performClick();
        assertEquals(List.of(), late);
        // The destroyed owner's callback gets nothing, and the first callback, which already had
        // its result, is not called again.
        assertEquals(List.of(false), results);
    }

    // Rules the jobs rest on

    @Test
    public void eachRegisteredCallbackGetsOneResultOnly() {
        List<Boolean> results = new ArrayList<>();
        ActivityController<AppCompatActivity> owner = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Consent.getInstance().register(owner.get().getLifecycle(), results::add);
        // Two results are dispatched, but after the pause and resume only the first, true, has
        // reached the list.
        Consent.getInstance().dispatchResult(true);
        Consent.getInstance().dispatchResult(false);
        owner.pause().resume();
        assertEquals(List.of(true), results);
    }

    @Test
    public void statusValuesRoundTripAndUnknownOrUnsetIsImplicit() {
        for (ConsentStatus status : ConsentStatus.values())
            assertEquals(status, ConsentStatus.fromValue(status.getValue()));
        // 7 is read as IMPLICIT, and a store with nothing written also reads as IMPLICIT.
        assertEquals(ConsentStatus.IMPLICIT, ConsentStatus.fromValue(7));
        assertEquals(ConsentStatus.IMPLICIT, new ConsentStore().getStatus());
    }

    @Test
    public void privacyTextWithoutTheAddressKeepsThePolicyLink() {
        // A null address is allowed, and the policy link still works.
        Consent.getInstance().show(caller, new AppInfo("https://example.com/p", null), false);
        ConsentActivity consent = start(shadowOf(caller).getNextStartedActivity());
        assertEquals("https://example.com/p", clickLink(consent, R.id.consent_privacy_text, 0).getDataString());
        Spanned text = (Spanned) ((TextView) consent.findViewById(R.id.consent_privacy_text)).getText();
        // With no address, the text has exactly one link.
        assertEquals(1, text.getSpans(0, text.length(), ClickableSpan.class).length);
    }
}
